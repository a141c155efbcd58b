package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Alias table copy tool
 */
public class HspAliasTableCopyCustomAction extends HspCustomAction {

	/**
	 * The source is fixed at construction. The destination table id arrives later as the input to
	 * custom.
	 */
	public HspAliasTableCopyCustomAction(int sourceAliasTableId){
		this.sourceAliasTableId = sourceAliasTableId;
	}
	
	/**
	 * Performs the custom alias table copy 
	 */
	@Override
	public void custom(Object in) throws Throwable {
		if(in == null){
			throw new RuntimeException("Invalid source alias table Id, null object");
		}
		// The input must be an Integer, or this throws ClassCastException. Only negative ids are
		// rejected, so zero passes.
		destinationAliasTableId = (Integer)in;
		if(destinationAliasTableId < 0 ){
			throw new RuntimeException("Invalid source alias table Id");
		}
		// map from source alias ids of base members to the ids of their copies in the destination table
		Map sourceToDestinationAliasId = new HashMap();
		String params[] = new String[] { idToString(sourceAliasTableId) };
		Vector baseMemberMappings = executeQuery("SQL_GET_ALL_BASE_MEMBER_ALIAS_MAPPINGS_IN_TABLE", params, HspAlias.class); 
		// Base-member mappings must be copied before shared ones. The shared pass looks up each
		// destination alias id by source alias id in this map. For example, source alias 17 copied
		// as alias 42 makes shared mappings of 17 point at 42.
		addAliasObjectAndMappings(baseMemberMappings, sourceToDestinationAliasId, true);
		Vector sharedMemberMappings = executeQuery("SQL_GET_ALL_SHARED_MEMBER_ALIAS_MAPPINGS_IN_TABLE", params, HspAlias.class); 
		addAliasObjectAndMappings(sharedMemberMappings, sourceToDestinationAliasId, false);
	}
	
	/**
	 * Adds HspAlias object and mappings in the provided vector to destination alias table
	 * @param aliasMappings vector of alias mappings to add
	 * @param sourceToDestinationAliasId map used to store source to destination alias id mappings during base member alias addition to support shared member mappings
	 * @param mappingsAreBaseMemberMappings true if mappings are base member mappings
	 */
	private void addAliasObjectAndMappings(Vector aliasMappings, Map sourceToDestinationAliasId, boolean mappingsAreBaseMemberMappings) throws Throwable{
		if(aliasMappings != null && aliasMappings.size() > 0){
			for (int i = 0; i < aliasMappings.size(); i++) {
				// The same loop handles both kinds of mapping. The flag decides whether a new
				// alias object is created or only a mapping row is added.
				HspAlias sourceBaseAlias = (HspAlias)aliasMappings.elementAt(i);
				if(mappingsAreBaseMemberMappings){
					String []params = new String[]{idToString(sourceBaseAlias.getAliastblId()), idToString(sourceBaseAlias.getMemberId())};
					Vector sourceBaseAliases = executeQuery("SQL_GET_ALIASES_FOR_MEMBER", params, HspAlias.class);
					if(sourceBaseAliases == null || sourceBaseAliases.size() <= 0){
						throw new RuntimeException("Unable to retrieve alias for base member");
					}
					// Only the first alias found for the member is copied. The clone is cleared to
					// object id -1 and moved to the destination table, which also becomes its
					// parent.
					HspAlias destinationBaseAlias = (HspAlias)((HspAlias)sourceBaseAliases.elementAt(0)).cloneForUpdate();
					destinationBaseAlias.setObjectId(-1);
					destinationBaseAlias.setAliastblId(destinationAliasTableId);
					destinationBaseAlias.setParentId(destinationAliasTableId);
					HspAction aliasAction = createInternalAction(HspAliasAction.class);
					aliasAction.add(destinationBaseAlias);
					// re-get the base member destination alias to get the alias Id it was given; shared member mappings reuse these Ids
					params = new String[] { idToString(destinationBaseAlias.getAliastblId()), idToString(destinationBaseAlias.getMemberId()) };
					// The alias is read back from the destination table because the id it got from
					// the add is needed for the map.
					Vector destinationBaseAliases = executeQuery("SQL_GET_ALIASES_FOR_MEMBER", params, HspAlias.class);
					if(destinationBaseAliases == null || destinationBaseAliases.size() <= 0){
						throw new RuntimeException("Unable to retrieve destination base alias after add");
					}
					destinationBaseAlias = (HspAlias)destinationBaseAliases.elementAt(0);
					sourceToDestinationAliasId.put(new Integer(sourceBaseAlias.getId()), new Integer(destinationBaseAlias.getId()));
				}
				else { // shared member alias mappings
					if(sourceToDestinationAliasId == null){
						throw new RuntimeException("Possible attempt to add shared members before base members were added; map null");
					}
					// If there are shared mappings but no base ones, the map is empty and this
					// throws.
					if(sourceToDestinationAliasId.isEmpty()){
						throw new RuntimeException("Possible attempt to add shared members before base members were added; map empty");
					}
					int keyId = sourceBaseAlias.getId();
					Integer y = (Integer)sourceToDestinationAliasId.get(new Integer(keyId));
					if(y == null){
						throw new RuntimeException("Fetch of source to destination alias id from hashmap failed: null");
					}
					int newAliasId = y.intValue();
					// Parameter order for SQL_ADD_ALIAS: mapped alias id, member id, destination
					// table id.
					String []params = new String[] { idToString(newAliasId), idToString(sourceBaseAlias.getMemberId()), idToString(destinationAliasTableId) };
					executeUpdate("SQL_ADD_ALIAS", params);
				}
			}
			// One table-level update event is added per non-empty list. An empty or null list adds
			// no event.
			addChangeEvent(new HspChangeEvent(HspAliasTable.class, HspChangeEvent.ACTION_MODIFIED));
		}
	}
	
	/**
	 * Both ids stay -1 until the constructor and custom set them.
	 */
	private int sourceAliasTableId = -1;
	private int destinationAliasTableId = -1;

}
