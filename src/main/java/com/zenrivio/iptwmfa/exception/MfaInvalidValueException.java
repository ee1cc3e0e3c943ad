package com.zenrivio.iptwmfa.exception;

/**
 * Exception thrown to indicate that value provided for parameters or for target of invoked methods were invalid.
 */
public class MfaInvalidValueException extends RuntimeException {
    private String mParameterName = null;
    private String mMethodName = null;
    private boolean mWasNull = false;

    /**
     * Create new instance for setting appropriate properties.
     */
    public MfaInvalidValueException() {
    }

    /**
     * Set name of the parameter being processed when error occurred.
     * 
     * @param parameterName name of the parameter being processed
     * 
     * @return this for chaining
     */
    public MfaInvalidValueException withParameter(String parameterName) {
        // A null name is ignored, so it never clears a name set by an earlier call.
        if (parameterName != null)
            mParameterName = parameterName;
        return this;
    }

    /**
     * Set name of the method being processed when error occurred.
     * 
     * @param methodName name of the method being processed
     * 
     * @return this for chaining
     */
    public MfaInvalidValueException fromMethod(String methodName) {
        if (methodName != null)
            mMethodName = methodName;
        return this;
    }

    /**
     * Indicate that error was caused by argument being <code>null</code> when expected.
     * 
     * @return this for chaining
     */
    public MfaInvalidValueException wasNull() {
        mWasNull = true;
        return this;
    }

    public String getParameterName() {
        return mParameterName;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public boolean getWasNull() {
        return mWasNull;
    }

    /**
     * The text is built only from the fields set through the chaining methods. For example,
     * withParameter("uid").wasNull() gives "parameter 'uid' was unexpected <null>", and with no
     * names or flag the text is "value was invalid".
     */
    @Override
    public String getMessage() {
        StringBuilder message = new StringBuilder(256);
        if (mParameterName != null) {
            message.append("parameter '").append(mParameterName).append('\'');
        }
        // With both names set, the text reads "parameter 'p' and / or method 'm' return value was
        // invalid".
        if (mParameterName != null && mMethodName != null) {
            message.append(" and / or ");
        }
        if (mMethodName != null) {
            message.append("method '").append(mMethodName).append("' return value");
        }
        if (mParameterName == null && mMethodName == null) {
            message.append("value");
        }
        if (mWasNull) {
            message.append(" was unexpected <null>");
        } else {
            message.append(" was invalid");
        }

        return message.toString();
    }
}
