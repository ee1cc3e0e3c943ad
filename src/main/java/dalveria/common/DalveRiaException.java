/*
 * A checked exception that can be created with a message or without one.
 */
package dalveria.common;

public class DalveRiaException extends Exception {
    public DalveRiaException(String message){
        super(message);
    }

    public DalveRiaException(){

    }
}
