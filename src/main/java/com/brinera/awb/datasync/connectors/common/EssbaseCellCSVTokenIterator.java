/*
 * Turns a stream of parsed rows into a flat stream of CSV text tokens: cells, commas and line
 * breaks. Each row gets twice as many token slots as it has cells, so an even index returns cell
 * index/2 and an odd index returns a separator. Every cell except the last is wrapped in quotes.
 * The constructor moves to the first row worth emitting before any token is read.
 */
package com.brinera.awb.datasync.connectors.common;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class EssbaseCellCSVTokenIterator  implements  Iterator {	
    private final Iterator lineIterator;
    
    private String [] line;
    
    private int index = -1;
    
    private static final char CSV_QUOTE_CHAR = '"';
 
    public EssbaseCellCSVTokenIterator( Iterator lineIterator ) {
        super();
        this.lineIterator = lineIterator;
		if (lineIterator == null) {
             throw new IllegalArgumentException("LineIterator is null.");
        }
        
        // Stops at the end of input, at a one-cell row, or at a row whose first cell has at least
        // three characters.
        do {
            nextLine();
        } while( line != null && line.length != 1 && (line.length == 0 || line[0].length() < 3));
		
		//surpress first two line
		nextLine();
        nextLine();

    }
 	
 	private void nextLine() {
        if (lineIterator.hasNext()) {
         line = ((String [])lineIterator.next());  
         if (line == null) {
             throw new IllegalStateException("LineIterator returned a null line.");
         }
        }  else {
             line = null;
		}
		index = -1;
     }
			
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext()
    {
        // With n cells the last cell sits at index 2n-2, so later tokens must come from further
        // rows.
        return (line != null && index < 2 * line.length - 2) || lineIterator.hasNext();
    }

	public boolean isDataToken() {
		if( index / 2 + 1 == line.length) {
			return true;
		}
		return false;
	}
    
    public Object next() {
	 	if ( !hasNext() ){
        	throw new NoSuchElementException();
      	}
		index++;
     
		if(line.length > 0 && index % 2 ==0 ) {
			String  nextToken = line[index / 2 ];
			if( !isDataToken() ) {
				nextToken = escapeForEssbaseCsv(line[index / 2 ]);
			}
			return nextToken;
		} else if( index / 2 >= line.length - 1 ) {
			nextLine();
			return "\n";
		} else {
		  return ",";
		}
	}
	
	public static String  escapeForEssbaseCsv(String value) {
		StringBuffer sb = new StringBuffer();
		sb.append(CSV_QUOTE_CHAR);
		sb.append(value);
		sb.append(CSV_QUOTE_CHAR);
		return sb.toString();
	}
    
}
