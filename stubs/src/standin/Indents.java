package standin;

/** Stand-in endpoints of indents: work-order indents, HTLT indents, tools and plants indents. */
class Indents {

    static void register(StandIn s) {
    }
}
