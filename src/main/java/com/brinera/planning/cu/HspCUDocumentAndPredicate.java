package com.brinera.planning.cu;

import java.util.List;

/**
 * 
 * Implements the <code>{@link HspCUDocumentPredicate}</code> and combine
 * two or more predicates and evaluate all together. If all the predicates
 * are true then it evaluates the result as true. 
 *
 */
public class HspCUDocumentAndPredicate implements HspCUDocumentPredicate {

	private final List<HspCUDocumentPredicate> preds;
			
	/**
	 * {@link HspCUDocumentAndPredicate} constructor. It initializes the internal variable
	 * for the list of predicates with the passed list of predicates.  
	 *
	 * @param preds
	 */
	public HspCUDocumentAndPredicate(List<HspCUDocumentPredicate> preds){
		this.preds = preds;
	}
    
	/**
	 * This method evaluates all the predicates in preds. It returns true
	 * only when all the predicates return true.
	 * 
	 * @see com.brinera.planning.cu.HspCUDocumentPredicate#evaluate(java.lang.Object)
	 */
    @Override
    public boolean evaluate(Object object) {
        
    	if(preds  == null || preds.isEmpty()){
    		return false;
    	}
    	
    	boolean result = preds.get(0).evaluate(object);
    	for(int i=1,iSize=preds.size(); result && i<iSize ; i++){
    		result &= preds.get(i).evaluate(object);
    	}
        
        return result;
    }

}
