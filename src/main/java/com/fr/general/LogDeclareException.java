/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package com.fr.general;

public class LogDeclareException extends RuntimeException{
    /**
     * @param msg 信息
     *
     */
    public LogDeclareException(String msg){
        super(msg);
    }
}
