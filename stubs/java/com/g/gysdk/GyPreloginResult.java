// Stand-in for the Getui GY one-click-login SDK (com.g.gysdk): pre-login (masked number) result.
// Here there is never a SIM, so the result carries no number.
package com.g.gysdk;

public class GyPreloginResult {
    private final String number;
    private final String operator;

    public GyPreloginResult(String number, String operator) {
        this.number = number;
        this.operator = operator;
    }

    public boolean isValid() {
        return number != null && number.length() > 0;
    }

    public String getNumber() {
        return number;
    }

    public String getOperator() {
        return operator;
    }
}
