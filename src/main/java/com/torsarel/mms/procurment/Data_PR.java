package com.torsarel.mms.procurment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import app.adapter.PurchaseRequestAdapter;
import app.data.model.Document;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data_PR extends AppCompatActivity {

    private RecyclerView recyclerView;
    public static List<Document> displayedPRs = new ArrayList<>();
    public static List<Document> allPRs = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    AutoCompleteTextView searchText;
    TextView newButton;
    private void filterList(String text) {
        String filterText = text.toLowerCase(Locale.getDefault());
        displayedPRs.clear();

        if (filterText.length() == 0) {
            displayedPRs.addAll(allPRs);
        } else {
            for (Document request : allPRs) {
                if (request.getTitle().toLowerCase(Locale.getDefault()).contains(filterText)) {
                    displayedPRs.add(request);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadPurchaseRequests() {
        DialogHelper.showProgress(this);
        String url = (GlobalVar.baseUrl + "FetchPRview/"
                + GlobalVar.getVersionName(this) + "/"
                + GlobalVar.getDeviceId(this) + "/"
                + GlobalVar.filterText + "/1").replace(" ", "%20");
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    if (response.length() == 0) {
                        GlobalVar.showErrorSnackbar(Data_PR.this, "No Data Available");
                    }
                    displayedPRs.clear();
                    allPRs.clear();

                    for (int i = 0; i < response.length(); i++) {
                        JSONObject document = response.getJSONObject(i);
                        Document doc = new Document();
                        doc.id = document.getString("PRId");
                        doc.title = document.getString("PRCode");
                        document.getString("PRLocationCode");
                        document.getString("PRstrOffCode");
                        doc.ref = document.getString("RequestDate");
                        doc.date = document.getString("Status");

                        displayedPRs.add(doc);
                        allPRs.add(doc);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorLogger.logError(Data_PR.this, "Data_PR", "GetPRdata", e);
                }
                DialogHelper.hideProgress();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogHelper.hideProgress();
                DialogHelper.showErrorDialog(Data_PR.this, volleyError, "MMS");
            }
        });
        AppController.getInstance().addToRequestQueue(req);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.recyclerview_lists);
            Toolbar toolbar= (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            SearchView simpleSearchView = (SearchView) findViewById(R.id.Searchview);
            simpleSearchView.setQueryHint("Search On PR Code");
            simpleSearchView.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
            // The SearchView's inner text field, looked up by its framework id
            int id = simpleSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            searchText = (AutoCompleteTextView) simpleSearchView.findViewById(id);
            searchText.setTextSize(15);
            searchText.setGravity(Gravity.BOTTOM);
            displayedPRs.clear();
            allPRs.clear();

            recyclerView = findViewById(R.id.Recycler_view);
            adapter = new PurchaseRequestAdapter(displayedPRs, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            newButton = (TextView) findViewById(R.id.btnNew);
            newButton.setVisibility(View.GONE);
            loadPurchaseRequests();

            simpleSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextSubmit(String query) {
                    filterList(query);
                    return false;
                }

                public boolean onQueryTextChange(String newText) {
                    filterList(newText);
                    return false;
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(this, "Data_PR", "onCreate", e);
        }
    }
}
