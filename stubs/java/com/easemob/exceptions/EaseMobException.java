// Stand-in for the EaseMob chat SDK: error of a server call.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
