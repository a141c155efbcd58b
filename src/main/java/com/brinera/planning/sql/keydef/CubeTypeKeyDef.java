/*
 * Groups cubes by their int type. createKey reads the type from an HspCube and returns it boxed as
 * an Integer, the same value createKeyFromCubeType builds for lookups.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCube;

public class CubeTypeKeyDef extends AbstractCachedObjectKeyDef
{

	public static final CubeTypeKeyDef CUBE_TYPE_KEY_DEF = new CubeTypeKeyDef();

	public Object createKey(CachedObject object)
	{
		Object key = null;
		// Null, or a non-HspCube object, gives a null key.
		if(object != null && object instanceof HspCube)
		{
			HspCube cube = (HspCube)object;
			key = createKeyFromCubeType(cube.getType());
		}
		return key;
	}

	public Object createKeyFromCubeType(int cubeType)
	{
		return new Integer(cubeType);
	}

	public boolean isUnique()
	{
		return false;
	}
}
