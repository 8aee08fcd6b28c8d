package standin;

/** Stand-in endpoints of work orders, HTLT work orders, item search and commissioning. */
class WorkOrders {

    static void register(StandIn s) {
    }
}
