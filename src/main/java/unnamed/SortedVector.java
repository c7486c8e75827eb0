package unnamed;

import java.util.Vector;

public abstract class SortedVector extends Vector {
	
	public boolean ascending = true;
	
	public abstract int compare(Object a, Object b);

	/**
	 * Puts the object before the first element it is not greater than, per compare. Equal elements
	 * therefore go in front of existing ones, and the ascending field is not consulted here.
	 */
	public final void insertSorted(Object object) {
		int size = size();
		
		//insert if size is 0
		if (size > 0){

			for (int i=0; i<size; i++){
				int flag = compare(object,this.elementAt(i));
				//equality or a less than b should insert
				if(flag <= 0){
					insertElementAt(object, i);
					break;
				}
				else if (i==size-1){ //edge case
					// Reached only when object is greater than every element, so it is appended.
					addElement(object);
				}
			}
		}
		else {
			addElement(object);
		}
	}
}
