/*
 * Holds one request as a flat set of public String fields together with a children list of nested
 * RequestRecord objects. The fields cover the request's identity and status, its workflow
 * position, an attached file's name, path and content type, and a location breakdown from region
 * and site through building, floor, room, bay, shelf and bin. Every value is text, dates and
 * amounts included, and nothing here parses, validates or relates fields to each other.
 * createdDate, amountValue, buildingName and unitCode have no getter and are read only through the
 * public fields.
 */
package app.data.model;

import java.util.List;

public class RequestRecord {

    public String requestId, requestKey, requestName, requestType;
    /**
     * parentRequestId is independent of the children list; nothing here keeps the two consistent,
     * so a child need not carry its parent's requestId.
     */
    public String requestCode, requestDesc, parentRequestId, ownerName;
    public String createdDate, updatedDate, requestStatus;
    public String requestLabel, requestValue, referenceNo, scopeName;
    public String flagValue, titleText, remarksText, extraInfo;
    /**
     * startDate, endDate and amountValue are strings, so ordering dates or summing amounts needs
     * parsing first; as strings, "9" sorts after "10".
     */
    public String startDate, endDate, amountValue;
    public String workflowName, workflowState, approvalLevel, sequenceNo;
    /**
     * These four are stored independently; nothing derives mimeSubtype from contentType or
     * fileName from filePath.
     */
    public String fileName, contentType, mimeSubtype, filePath;
    public String ticketNo, departmentName, sectionName, regionName, locationName;
    public String ownerCode, catalogCode, categoryName, subcategoryName;
    public String siteName, buildingName, floorName, roomName, bayName;
    public String shelfName, binName, unitName, unitCode;
    public String aliasName, tagName, labelText;
    /**
     * The field starts null, so getChildren returns null rather than an empty list until a list is
     * assigned; recursive walks need a null check at each level.
     */
    public List<RequestRecord> children;

    public String getRequestId() {
        return requestId;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getMimeSubtype() {
        return mimeSubtype;
    }

    public List<RequestRecord> getChildren() {
        return children;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getBinName() {
        return binName;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getShelfName() {
        return shelfName;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getCatalogCode() {
        return catalogCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getScopeName() {
        return scopeName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRequestLabel() {
        return requestLabel;
    }

    public String getWorkflowState() {
        return workflowState;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getFlagValue() {
        return flagValue;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getRemarksText() {
        return remarksText;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public String getApprovalLevel() {
        return approvalLevel;
    }

    public String getBayName() {
        return bayName;
    }

    public String getTagName() {
        return tagName;
    }

    public String getRequestValue() {
        return requestValue;
    }

    public String getParentRequestId() {
        return parentRequestId;
    }

    public String getRequestDesc() {
        return requestDesc;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getRequestName() {
        return requestName;
    }

    public String getRequestKey() {
        return requestKey;
    }
}
