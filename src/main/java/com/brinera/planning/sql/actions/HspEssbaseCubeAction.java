/*
 * Rejects add, update and delete with UnsupportedOperationException; everything else is inherited
 * unchanged.
 */
package com.brinera.planning.sql.actions;

public class HspEssbaseCubeAction extends HspCubeAction {
	public HspEssbaseCubeAction() {
	}

	public void add(Object object) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void update(Object object) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void delete(Object object) throws Throwable {
		throw new UnsupportedOperationException();
	}
}
