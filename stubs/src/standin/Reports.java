package standin;

/** Stand-in endpoints of reports: transaction, account and numerical ledgers, unused materials, work-order balance. */
class Reports {

    static void register(StandIn s) {
    }
}
