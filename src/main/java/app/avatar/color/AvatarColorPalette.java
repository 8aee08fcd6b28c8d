/*
 * Cycles through a fixed list of colours: each getColor call returns the current entry and
 * advances an index that wraps to zero after the last one.
 */
package app.avatar.color;

/**
 * A fixed palette of avatar background colours. getColor hands the colours out in turn, so
 * neighbouring avatars differ. DEFAULT is the palette ApprovalInboxAdapter uses.
 */
public class AvatarColorPalette {
    public static final AvatarColorPalette DEFAULT = new AvatarColorPalette(new int[]{
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff7986cb,
            0xff4fc3f7, 0xff4db6ac, 0xffaed581, 0xffffb74d});

    private final int[] colors;
    private int next;

    private AvatarColorPalette(int[] colors) {
        this.colors = colors;
    }

    public int getColor() {
        int color = colors[next];
        // With the eight DEFAULT colours, the ninth call returns the first colour again.
        next = (next + 1) % colors.length;
        return color;
    }
}
