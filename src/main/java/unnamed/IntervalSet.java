/*
 * Keeps a set of inclusive integer ranges in two parallel arrays, with updateChar working on
 * single character codes. Adding a range absorbs every stored range it overlaps or contains.
 * Removing a range trims or splits the stored ranges. Both paths shift entries down through
 * removeAt, and ranges that only touch, such as [1,3] and [4,5], stay separate.
 */
package unnamed;

final class IntervalSet {

    private int capacity=16;
    /**
     * For each i below size, starts[i] and ends[i] hold one inclusive range; capacity is the
     * length of both arrays.
     */
    int[] starts=new int[capacity];
    int[] ends  =new int[capacity];
    int size=0;

    IntervalSet(BitmapFont owner) {}

    private void removeAt(int offset)
    {
        // An offset at or past size is ignored.
        if (size==0||offset>=size)
            return;
        for (int i=offset+1; i<size; i++)
        {
            if (i-1>=0)
            {
                starts[i-1]=starts[i];
                ends[i-1]=ends[i];
            }
        }
        size--;
    }


    /**
     * Each overlapping range widens start or end and is removed, then the scan restarts because
     * removal shifted the indices. For a stored [5,10] plus [8,15], start becomes 5, [5,10] is
     * removed, and [5,15] is appended.
     */
    private void addRange(int start, int end)
    {   loop:
        while (true)
        {
            // restart the scan whenever an interval was merged away
            for (int i=0;i<size;i++)
            {
                if (start>=starts[i] && end<=ends[i])
                    return;
                if (start<=starts[i] && end>=ends[i])
                {
                    removeAt(i);
                    continue loop;
                }
                if (start>=starts[i] && start<=ends[i])
                {
                    start=starts[i];
                    removeAt(i);
                    continue loop;
                }
                if (end>=starts[i] && end<=ends[i])
                {
                    end=ends[i];
                    removeAt(i);
                    continue loop;
                }
            }
            if (size>=capacity)
           	{
                capacity<<=1;
                int[] startsNew=new int[capacity];
                int[] endsNew=new int[capacity];
                System.arraycopy(starts,0,startsNew,0,size);
                System.arraycopy(ends,0,endsNew,0,size);
                starts=startsNew;
                ends=endsNew;
            }

            starts[size]=start;
            ends[size]=end;
            size++;
            return;
        }
    }


    final void updateRange(int start, int end, boolean add) {
    	if (add){
    		 addRange(start, end);
    	}else{
    		// Stored ranges lying inside the cut are removed, and i-- revisits the slot that was
    		// shifted into place. A cut inside one range splits it, so cutting [8,10] from [5,15]
    		// leaves [5,7] and [11,15].
    		loop : for(int i=0;i<size;i++){
		    			if(starts[i]>=start && ends[i]<=end) {
		    				removeAt(i);
		    				i--;
		    			}
		    			else if (start>=starts[i] && end<=ends[i]) {
		       				int startOrig=starts[i];
		       				int endOrig=ends[i];
		       				removeAt(i);
		       				if (startOrig<start)
		       					addRange(startOrig,start-1);
		       				if (end<endOrig)
		       					addRange(end+1,endOrig);
		       		        break loop;
		       		    }
		    	        else if (starts[i]>=start && starts[i]<=end) {
		       				starts[i]=end+1;
		       		        continue loop;
		       		    }
		    	        else if (ends[i]>=start && ends[i]<=end) {
		       				ends[i]=start-1;
		       		        continue loop;
		       		    }
    		 		}//for   
        }  
    }

    /**
     * A character is handled as the one-element range [c,c].
     */
    final void updateChar(char aChar, boolean add) {
        updateRange(aChar, aChar,add);
    }

}
