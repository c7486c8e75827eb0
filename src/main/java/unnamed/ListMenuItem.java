package unnamed;

/**
 * One entry of a ListMenu: its id and label. Items built from text are drawn as text; the owner is
 * not kept.
 */
final class ListMenuItem {
    int id;
    String text;
    boolean isText;

    ListMenuItem(ListMenu owner, int id, String text) {
        this.id = id;
        this.text = text;
        this.isText = text != null;
    }
}
