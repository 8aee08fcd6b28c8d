package standin;

/** Stand-in endpoints of procurement: MRP, purchase requests and orders, delivery schedules, dispatch instructions. */
class Procurement {

    static void register(StandIn s) {
    }
}
