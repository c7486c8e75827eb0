/*
 * Character trie whose nodes keep a lazily created Vector of children, each keyed by one char and
 * searched linearly. insert and insertWithHandler walk or build one node per character and attach
 * data to the last one. find follows the same chain from the receiver and returns that node, or
 * null when a character has no child.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TrieNode {
	
	public int index;
	private char key;
	private Vector children = null;
	
	public Image image = null;
	public FrameSprite payload = null;
	public Image icon = null;
	public Resource handler = null;
	
	public TrieNode(){
	}
	
	/**
	 * offset must be below text.length(), so empty text throws. Reinserting the same text
	 * overwrites payload and icon; index records the last character's position, for example 2 for
	 * "cat" from 0.
	 */
	public final void insert(String text, int offset, Image icon, FrameSprite payload){
		TrieNode node = this;
		
		while (true) {
			char c = text.charAt(offset);

			TrieNode child = null;
			if (node.children == null) {
				node.children = new Vector(1);
			}

			Vector children = node.children;

			for (int i = 0; i < children.size(); i++) {
				child = (TrieNode) children.elementAt(i);
				if (child.key == c)
					break;
				else {
					child = null;
				}
			}

			if (child == null) {
				child = new TrieNode();
				child.key = c;
				node.children.addElement(child);
			}

			if ((offset + 1) >= text.length()) {
				child.payload = payload;
				child.icon = icon;
				child.index = offset;
				return;
			}
			offset++;
			node = child;
		}
	}
	
	/**
	 * Same walk as insert but sets only handler, so one node can carry both.
	 */
	public final void insertWithHandler(String text, int offset, Resource handler){
		TrieNode node = this;
		
		while (true) {
			char c = text.charAt(offset);

			TrieNode child = null;
			if (node.children == null) {
				node.children = new Vector(1);
			}

			Vector children = node.children;

			for (int i = 0; i < children.size(); i++) {
				child = (TrieNode) children.elementAt(i);
				if (child.key == c)
					break;
				else {
					child = null;
				}
			}

			if (child == null) {
				child = new TrieNode();
				child.key = c;
				node.children.addElement(child);
			}

			if ((offset + 1) >= text.length()) {
				child.handler = handler;
				child.index = offset;
				return;
			}
			offset++;
			node = child;
		}
	}
	
	public final TrieNode childFor(char c) {
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				TrieNode child = (TrieNode) children.elementAt(i);
				if (child.key == c)
					return child;
			}
		}
		return null;
	}
	
	/**
	 * Matches from text position 0 whatever offset was used to insert. Empty text returns null,
	 * and a node reached only as a prefix is returned even without data.
	 */
	public final TrieNode find(String text) {
		int length = text.length();
		TrieNode node = this;
		TrieNode last = null;
		
		for (int i = 0; i < length; i++) {
			node = node.childFor(text.charAt(i));
			if (node == null) {
				break;
			}
			if (i == (length - 1)) {
				last = node;
			}
		}
		return last;
	}
	
}
