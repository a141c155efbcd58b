/*
 * Describes a decision-package type: the questions, queries, forms and form ids it uses, plus cube
 * mappings and type attributes, on top of HspObject's id, name and description. The constructor
 * sets the parent id and object type, fills mappings, forms, cube link ids, form ids and
 * attributes with empty arrays, and leaves questions and queries null. getCubeLinkIds is computed
 * from the mappings rather than read from the field its setter writes. cloneForUpdate gives the
 * clone new arrays for each object array, filled by each child's own cloneForUpdate.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;

import java.util.Arrays;

/**
 * <p>
 * A DP Type definition represents several aspects which define a DP Type - a
 * set of forms to use, a set of questions to ask, and a set of queries to
 * execute.
 */
public class HspDPType extends HspObject<HspDPType>
{
    //~ Constructors -----------------------------------------------------------

    public HspDPType()
    {
        setParentId(27);
        setObjectType(HspConstants.gObjType_DecisionPackageType);

        // Empty arrays rather than null let callers iterate mappings, forms and attributes right
        // after construction; questions and queries get no such default.
        setMappings(new HspDPTypeMapping[0]);
        setForms(new HspDPTypeForm[0]);
        setCubeLinkIds(new int[0]);
        setFormIds(new int[0]);
        setAttributes(new HspDPTypeAttribute[0]);
    }

    //~ Methods ----------------------------------------------------------------

    public int getDPTypeId()
    {
        // Id, name and description come straight from the HspObject getters; these methods keep no
        // storage of their own.
        return getId();
    }
    
    public String getDPTypeName()
    {
        return getName();
    }
    
    public String getDPTypeDescription()
    {
        return getDescription();
    }
   
    public void setQuestions(HspDPTypeQuestion[] val)
    {
        verifyNotReadOnly();
        questions = val;
    }

    public HspDPTypeQuestion[] getQuestions()
    {
        return questions;
    }

    public void setQueries(HspDPTypeQuery[] val)
    {
        verifyNotReadOnly();
        queries = val;
    }

    public HspDPTypeQuery[] getQueries()
    {
        return queries;
    }

    public void setFormIds(int[] val)
    {
        verifyNotReadOnly();
        formIds = val;
    }

    public int[] getFormIds()
    {
        return formIds;
    }

    public void setForms(HspDPTypeForm[] val)
    {
        verifyNotReadOnly();
        forms = val;
    }

    public HspDPTypeForm[] getForms()
    {
        return forms;
    }

    /**
     * @see com.brinera.planning.sql.ReadOnlyCachedObject#cloneForUpdate()
     */
    @Override
    public Object cloneForUpdate()
    {
        // Questions, queries and forms are cloned with no null check on elements, so every slot in
        // those arrays must be non-null; a null array itself is skipped, and the clone keeps the
        // superclass copy's value for it.
        HspDPType o = (HspDPType) super.cloneForUpdate();
        if(questions != null)
        {
            o.questions = new HspDPTypeQuestion[questions.length];
            for(int i = 0; i < questions.length; i++)
            {
                o.questions[i] = (HspDPTypeQuestion) questions[i].cloneForUpdate();
            }
        }
        if(queries != null)
        {
            o.queries = new HspDPTypeQuery[queries.length];
            for(int i = 0; i < queries.length; i++)
            {
                o.queries[i] = (HspDPTypeQuery) queries[i].cloneForUpdate();
            }
        }
        if(forms != null)
        {
            o.forms = new HspDPTypeForm[forms.length];
            for(int i = 0; i < forms.length; i++)
            {
                o.forms[i] = (HspDPTypeForm) forms[i].cloneForUpdate();
            }
        }
        // Mappings and attributes tolerate null elements: a null slot stays null in the clone at
        // the same index, so [m, null] becomes [clone of m, null] with the length unchanged.
        if(mappings != null)
        {
            o.mappings = new HspDPTypeMapping[mappings.length];
            for(int i = 0; i < mappings.length; i++)
            {
                if(mappings[i] != null)
                {
                    o.mappings[i] = (HspDPTypeMapping) mappings[i].cloneForUpdate();
                }
            }
        }
        if(attributes != null)
        {
            o.attributes = new HspDPTypeAttribute[attributes.length];
            for(int i = 0; i < attributes.length; i++)
            {
                if(attributes[i] != null)
                {
                    o.attributes[i] = (HspDPTypeAttribute) attributes[i].cloneForUpdate();
                }
            }
        }

        return o;
    }

    public void setMappings(HspDPTypeMapping[] values)
    {
        this.mappings = values;
    }

    public HspDPTypeMapping[] getMappings()
    {
        return mappings;
    }

    public void setCubeLinkIds(int[] val)
    {
        cubeLinkIds = val;
    }

    public int[] getCubeLinkIds()
    {
        // Ids are derived from the mappings in array order, one per non-null mapping, not from the
        // cubeLinkIds field. For example, mappings with cube link ids 4 and 9 give [4, 9]. Null or
        // empty mappings give a new empty array.
        HspDPTypeMapping[] mappings = getMappings();
        if(HspUtils.isNullOrEmpty(mappings))
        {
            return (new int[0]);
        }

        // tempIds is sized for the case with no null slots, and count tracks how many slots were
        // actually filled.
        int[] tempIds = new int[mappings.length];
        int count = 0;
        for(int i = 0; i < mappings.length; i++)
        {
            HspDPTypeMapping mapping = mappings[i];
            if(mapping != null)
            {
                tempIds[count++] = mapping.getCubeLinkId();
            }
        }
        
        // Trims the unused tail: mappings with ids 4, then null, then 9 fill tempIds as [4, 9, 0]
        // with count 2, giving [4, 9].
        return (Arrays.copyOf(tempIds, count));
    }

	  public void setAttributes(HspDPTypeAttribute[] val)
	  {
		  attributes = val;
	  }
	
	  public HspDPTypeAttribute[] getAttributes()
	  {
		  return attributes;
	  }
  

    //~ Instance fields --------------------------------------------------------

    public HspDPTypeQuestion[] questions;
    public HspDPTypeQuery[] queries;
    public HspDPTypeForm[] forms;
    public HspDPTypeMapping[] mappings;
    public int[] formIds;
    /**
     * Only setCubeLinkIds writes this field; the getter builds its result from mappings, and
     * cloneForUpdate gives it no separate copy.
     */
    public int[] cubeLinkIds;
    
    public HspDPTypeAttribute[] attributes;
}
