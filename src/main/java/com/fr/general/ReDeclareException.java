/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package com.fr.general;

public class ReDeclareException extends RuntimeException{
    /**
     * @param msg 信息
     *
     */
    public ReDeclareException(String msg){
        super(msg);
    }
}
