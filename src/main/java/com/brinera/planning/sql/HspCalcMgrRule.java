/*
 * Adapts a rule bean from the calc manager bean library to the HspObject model: the held RuleBean
 * carries the rule's plan type, location, properties, body, script, children and variable usages,
 * and nearly every accessor here forwards to it. Mutators call verifyNotReadOnly before changing
 * the bean, and setId writes the id both to the base object and to the bean so the two stay in
 * step. Name, description and cache id come from the base object when set there and from the bean
 * otherwise. getBody generates the body on the bean and rejects the result unless name, body and
 * id are all present.
 */
package com.brinera.planning.sql;

import com.brinera.calcmgr.beans.BeanFactory;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.beans.VariableUsage;
import com.brinera.planning.HspConstants;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Properties;

public class HspCalcMgrRule extends HspObject
    {
        private static final HspODLLogger logger = 
            HspODLLogger.getLogger (HspLogComponent.DATABASE);
            
        /**
         * Set by both constructors: the no-argument one builds it through BeanFactory, and the
         * other goes through setBean, which rejects null.
         */
        private RuleBean bean = null;
        
        public RuleBean getBean()
        {
            // Hands out bean.clone() rather than the held bean.
            return (RuleBean)bean.clone();
        }
        
        /**
         * Only a RuleBean whose name is non-blank after trimming is accepted; a blank name is
         * logged with the rule id before the exception is thrown. The checks run before the field
         * is assigned, so a rejected bean leaves the previous one in place.
         */
        public void setBean(CoreBean bean)
        {
            if (bean == null || !(bean instanceof RuleBean)) {
                throw new IllegalArgumentException(
                    "Invalid instance of bean.");
            }
            
            // A rule must have a name.
            if (bean.getName() == null || 
                bean.getName().trim().length() == 0)
            {
                IllegalArgumentException e =
                    new IllegalArgumentException(
                        "Invalid instance of bean found in setBean().");
                logError("Inside setBean(). Rule name is missing. Rule ID is: " + 
                    bean.getId(), e);
                throw e;
            }
            
            this.bean = (RuleBean)bean;
        }
        
        /**
         * Writes the message at fine level and records the exception; callers still throw it
         * themselves.
         */
        static void logError(String errMsg, RuntimeException e)
        {
            logger.fine(errMsg);
            logger.throwing(e);
        }

        public HspCalcMgrRule()
        {
            bean = BeanFactory.createRuleBean();
        }
        
        public HspCalcMgrRule(CoreBean bean)
        {
            setBean(bean);
        }
        
        /**
         * For example, a base id of 0 and a bean id of 17 yield 17; a positive base id always
         * wins.
         */
        public int getIdForCache()
        {
            int id = super.getIdForCache();
            
            // Fall back to the bean's id when none is set here.
            if (id <= 0 && bean != null)
                id = bean.getId();
            
            return id;
        }
        
        public int getObjectType()
        {
            return HspConstants.gObjType_CalcMgrRule;
        }
        
        public String getName()
        {
            // Fall back to the bean's name when none is set here.
            String name = super.getName();
            if ((name == null || name.length() == 0) && bean != null)
            {
                name = bean.getName();
            }
            
            return name;
        }
        
        public String getDescription()
        {
            // Fall back to the bean's description when none is set here.
            String desc = super.getDescription();
            if ((desc == null || desc.length() == 0) && bean != null)
            {
                desc = bean.getDescription();
            }
            
            return desc;
        }
        
        /**
         * Same fallback as getName, so the object name can come from the bean.
         */
        public String getObjectName()
        {
            return getName();
        }

        public void setId(int id)
        {
            verifyNotReadOnly();
            super.setObjectId(id);
            bean.setId(id);
        }

        
        /**
         * Writes the first id to both the base object and the bean, as setId does, but without the
         * read-only check.
         */
        public void initializeId(int firstId)
        {
            super.initializeId(firstId);
            bean.setId(firstId);
        }
        
        /**
         * The plan type is stored on the bean, and getLocationSubType reads it back from there.
         */
        public void setLocationSubType(String planType)
        {
            verifyNotReadOnly();
            
            bean.setPlanType(planType);
        }
        
        public String getLocationSubType()
        {
            return bean.getPlanType();
        }
        
        public boolean hasProperties()
        {
            return bean.hasProperties();
        }
        
        public String getProperty(String sSection, String sKey)
        {
            return bean.getProperty(sSection, sKey);
        }
        
        public Properties getProperties()
        {
            return bean.getProperties();
        }
        
        public void setProperties(Properties sProps)
        {
            verifyNotReadOnly();
            
            bean.setProperties(sProps);
        }
        
        public String getLocation()
        {
            return bean.getLocation();
        }
        
        /**
         * The location is kept only on the bean.
         */
        public void setLocation(String appName)
        {
            verifyNotReadOnly();
            
            bean.setLocation(appName);
        }
        
        /**
         * Two checks surround generateBody: the name must be present before generating, and
         * afterwards the body, the name and a non-zero id must all be present. A body of only
         * spaces counts as empty, and the error log reports body length 0 when the body is null.
         */
        public String getBody() throws Exception
        {
            // The rule name is required before the body can be generated.
            if (bean.getName() == null ||
                bean.getName().trim().length() == 0)
            {
                IllegalArgumentException e = new IllegalArgumentException(
                    "Invalid instance of bean found in getBody().");
                logError("Inside getBody(). Rule name is missing. Rule ID is: " + 
                    bean.getId(), e);
                throw e;
            }
            
            bean.generateBody();
            
            // The generated body, name and id must all be present.
            if (bean.getBody() == null || 
                bean.getBody().trim().length() == 0 ||
                bean.getName() == null ||
                bean.getName().trim().length() == 0 ||
                bean.getId() == 0)
            {
                IllegalArgumentException e = new IllegalArgumentException(
                    "Invalid instance of bean found in getBody().");
                logError("Inside getBody(). Rule body size is: " +
                    (bean.getBody() == null ? 
                        0 : 
                        bean.getBody().length()) + ", " + 
                    "Rule ID is: " + bean.getId() + ", " + 
                    "Rule name is: " + bean.getName(), 
                             e);
                throw e;
            }
                
            return bean.getBody();
        }
        
        public void setBody(String body)
        {
            verifyNotReadOnly();
            
            bean.setBody(body);

            // Rebuild the children from the new body.
            bean.childrenInitialized = false;

            bean.initializeChildren();
        }
        
        public String getScript() throws Exception
        {
            return bean.getScript();
        }
        
        public void setScript(String script)
        {
            verifyNotReadOnly();
            
            bean.setScript(script);
        }
        
        public byte[] getBodyBytes()
        {
            return bean.getBodyBytes();
        }
        
        public int getChildCount()
        {
            return bean.getChildCount();
        }
        
        public Object[] getChildrenArray()
        {
            return bean.getChildren();
        }
        
        public Object getChild(int index)
        {
            return bean.getChild(index);
        }
        
        public void setChildrenArray(Object[] children)
        {
            verifyNotReadOnly();
            
            bean.setChildren(children);
        }
        
        /**
         * super.clone() leaves the copy sharing this bean, so the copy gets its own bean clone
         * through setBean, which also re-checks the name and throws IllegalArgumentException for a
         * blank one. If super.clone() throws CloneNotSupportedException, null is returned.
         */
        public Object clone() 
        {
            HspCalcMgrRule clone = null;
            
            try
            {
                clone = (HspCalcMgrRule) super.clone();

                clone.setBean((RuleBean)this.bean.clone());
            }
            catch (CloneNotSupportedException e)
            {
            }
            
            return clone;
        }
        
        public void setVariableUsages(VariableUsage[] usages)
        {
            verifyNotReadOnly();

            bean.setVariableUsages(usages);
        }
        
        public VariableUsage[] getVariableUsages()
        {
            return bean.getVariableUsages();
        }
        
        public boolean isPostProcessingEnabled()
        {
            return bean.isPostProcessingEnabled();
        }
        
        public boolean isPreProcessingEnabled()
        {
            return bean.isPreProcessingEnabled();
        }
        
      /**
       * The ASO flag lives on the bean, like the other rule settings.
       */
      public void setIsASO(boolean isASO)
      {
        verifyNotReadOnly();
        bean.setASO(isASO);
      }
      
      public boolean isASO()
      {
        return bean.isASO();
      }
    }
