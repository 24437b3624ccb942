/*
 * Unchecked exception thrown by DAOSession methods, carrying a message, a cause or both.
 */
package com.fr.data.dao;

public class DAOException extends RuntimeException{

    public DAOException(Throwable root){
        super(root);
    }

    public DAOException(String string, Throwable root){
        super(string,root);
    }
    
    public DAOException(String string){
        super(string);
    }
}
