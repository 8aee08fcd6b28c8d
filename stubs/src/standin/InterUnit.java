package standin;

/** Stand-in endpoints of inter-unit transactions: store indents and invoices, acceptance, pricing, advice of transfer, receipt vouchers. */
class InterUnit {

    static void register(StandIn s) {
    }
}
