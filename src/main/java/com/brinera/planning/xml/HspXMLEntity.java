package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;

/**
 * Entity member's XML parser. Besides the common member properties it reads the entity type
 * (EntityType) and the base currency (Currency, written by the member export, or BaseCurrency).
 */
public class HspXMLEntity extends HspXMLMember implements HspXMLState {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	protected HspXMLEntity() {
		super();
	}

	/**
	 * Shared members take the entity type and base currency of their base member and get no
	 * attribute members. For the others an absent EntityType keeps the entity's current type. The
	 * base currency is set here only when that currency already exists; updateBaseCurrency, run
	 * after the currencies are loaded, sets the rest.
	 */
	@Override
	public void setProperties(HyperionPlanningBean planning, HspXMLDocument doc, HspMember member) {
		setAliasesAndDescription(planning, doc, member);
		setCosnsolOperAndDataStorage(planning, doc, member);

		HspEntity entity = (HspEntity) member;

		if (member.isSharedMember()) {
			HspEntity baseEntity = (HspEntity) planning.getDimMember(HspConstants.kDimensionEntity, member.getMemberName());
			if (baseEntity == null)
				throw new IllegalStateException("failed to find shared member");
			entity.setEntityType(baseEntity.getEntityType());
			entity.setDefaultCurrency(baseEntity.getDefaultCurrency());
			return;
		}

		if (PropertiesMap.containsKey("EntityType")) {
			entity.setEntityType(translEntityType(PropertiesMap.get("EntityType").toString()));
		}

		if (!planning.isMultiCurrency()) {
			// A single-currency application always uses the application's default currency.
			entity.setDefaultCurrency(planning.getSystemCfg().getDefCurId());
		} else {
			String currencyCode = getBaseCurrencyCode();
			if (currencyCode != null) {
				HspCurrency currency = findCurrency(planning, currencyCode);
				if (currency != null) {
					entity.setDefaultCurrency(currency.getId());
				} else {
					logger.finer("Base currency {0} of entity {1} is not loaded yet.", currencyCode, member.getName());
				}
			}
		}

		setAttribMembers(planning, member);
	}

	/**
	 * Sets the entity's base currency from the document. Nothing changes when the member has no
	 * base currency in the document or the application has a single currency; a currency that
	 * Planning does not know throws IllegalStateException.
	 */
	public void updateBaseCurrency(HyperionPlanningBean planning, HspEntity entity) {
		if (!planning.isMultiCurrency()) {
			return;
		}
		String currencyCode = getBaseCurrencyCode();
		if (currencyCode == null) {
			return;
		}
		HspCurrency currency = findCurrency(planning, currencyCode);
		if (currency == null) {
			throw new IllegalStateException("Unknown base currency " + currencyCode + " for entity " + entity.getName());
		}
		entity.setDefaultCurrency(currency.getId());
	}

	/**
	 * The trimmed Currency or BaseCurrency text, or null when neither is given or both are blank.
	 */
	private String getBaseCurrencyCode() {
		Object value = PropertiesMap.get("Currency");
		if (value == null || value.toString().trim().length() == 0) {
			value = PropertiesMap.get("BaseCurrency");
		}
		if (value == null || value.toString().trim().length() == 0) {
			return null;
		}
		return value.toString().trim();
	}

	/**
	 * Looks the currency up by its code first and then by its member name.
	 */
	private HspCurrency findCurrency(HyperionPlanningBean planning, String currencyCode) {
		HspCurrency currency = planning.getCurrency(currencyCode);
		if (currency == null) {
			HspMember currMember = planning.getDimMember(HspConstants.kDimensionCurrency, currencyCode);
			if (currMember instanceof HspCurrency) {
				currency = (HspCurrency) currMember;
			}
		}
		return currency;
	}

	/**
	 * Maps the entity type labels that the entity export writes back to their numbers: None 0,
	 * Employee 1, Dep General 2 and TBH Input 3. Any other label throws IllegalStateException.
	 */
	private int translEntityType(String entityType) {
		if (HspXMLConstants.ENT_TYPE_NONE.equals(entityType))
			return 0;
		if (HspXMLConstants.ENT_TYPE_EMPLOYEE.equals(entityType))
			return 1;
		if (HspXMLConstants.ENT_TYPE_DEP_GENERAL.equals(entityType))
			return 2;
		if (HspXMLConstants.ENT_TYPE_TBH_INPUT.equals(entityType))
			return 3;
		throw new IllegalStateException("Unknown Entity Type " + entityType + " for member " + getName());
	}
}
