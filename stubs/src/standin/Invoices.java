package standin;

/** Stand-in endpoints of invoices, invoice accounting and pricing, return invoices and their accounting and pricing, tools and plants returns. */
class Invoices {

    static void register(StandIn s) {
    }
}
