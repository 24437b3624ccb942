/*
 * Wraps a root cause as a DAOException signalling a unique-constraint violation.
 */
package com.fr.data.dao;

public class UniqueViolationException extends DAOException {

	public UniqueViolationException(Throwable root){
		super(root);
	}
}
