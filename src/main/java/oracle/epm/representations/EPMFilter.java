package oracle.epm.representations;

import java.util.Vector;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A filter a REST client can choose or send back: its name, a type code that the product defines,
 * the display values and the integer ids they stand for. Index i of the display values and of the
 * ids describes the same choice.
 */
@XmlRootElement(name = "Filter")
public class EPMFilter {

	private String name;
	private int type;
	private String[] strValues;
	private int[] values;

	/**
	 * Required by JAXB. The type stays 0 and the arrays null.
	 */
	public EPMFilter() {
	}

	public EPMFilter(String name, int type, String[] strValues, int[] values) {
		setName(name);
		setType(type);
		setStrValues(strValues);
		setValues(values);
	}

	/**
	 * Takes the display values and the ids as comma separated lists, as a client sends them. A
	 * name holding a comma must be quoted; the quotes are removed. For example "a,\"b,c\"" and
	 * "1,2" give the values a and b,c with ids 1 and 2. A null list leaves its array null, and an
	 * id that is not an integer throws IllegalArgumentException.
	 */
	public EPMFilter(String name, int type, String strValues, String values) {
		setName(name);
		setType(type);
		Vector<String> names = EPMUtils.parseNamesFromString(strValues, true);
		if (names != null) {
			setStrValues(names.toArray(new String[names.size()]));
		}
		Vector<String> ids = EPMUtils.parseNamesFromString(values, true);
		if (ids != null) {
			int[] intIds = new int[ids.size()];
			for (int i = 0; i < intIds.length; i++) {
				try {
					intIds[i] = Integer.parseInt(ids.elementAt(i));
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Filter " + name + " has an id that is not an integer: " + ids.elementAt(i));
				}
			}
			setValues(intIds);
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setStrValues(String[] strValues) {
		this.strValues = strValues;
	}

	public String[] getStrValues() {
		return strValues;
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	/**
	 * The integer ids the filter selects.
	 */
	public int[] getValues() {
		return values;
	}

	/**
	 * For example "Status(4): [Not Started, First Pass] [1, 2]".
	 */
	public String toString() {
		return name + "(" + type + "): [" + EPMUtils.toString(strValues) + "] [" + EPMUtils.toString(values) + "]";
	}
}
