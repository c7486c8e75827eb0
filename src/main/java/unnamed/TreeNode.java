/*
 * Builds a labelled tree where each node keeps ordered children, a parent link and a list of
 * key/value actions; addChild creates each child with this node as its parent, so getParent walks
 * back up.
 */
package unnamed;

import java.util.Vector;

public final class TreeNode {
    private String label;
    private Vector actions = new Vector();
    private Vector children = new Vector();
    private TreeNode parent;

    /**
     * The depth argument is accepted but never stored.
     */
    public TreeNode(String label, int depth, TreeNode parent) {
        this.label = label;
        this.parent = parent;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void addAction(StringPair2 action) {
        this.actions.addElement(action);
    }

    public final TreeNode addChild(String label, int depth) {
        TreeNode child = new TreeNode(label, depth, this);
        this.children.addElement(child);
        return child;
    }

    public final TreeNode getParent() {
        return this.parent;
    }

    public final int getChildCount() {
        return this.children.size();
    }

    public final TreeNode getChild(int index) {
		// Out-of-range indices return null instead of throwing.
		if(index>=0 && index<this.children.size()){
			return (TreeNode)this.children.elementAt(index);
		}
		return null;
    }

    public final StringPair2 findAction(String key) {
        int i=0;
        for(i=0;i<actions.size();i++){
        	StringPair2 sp = (StringPair2) this.actions.elementAt(i);
        	// Returns the first action whose key matches, so later duplicates are never found.
        	if(sp.getKey().equals(key))return sp;
        }
        return null;
    }
}
