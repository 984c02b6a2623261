package rede.smartrede.sdk;

import java.util.Calendar;
import java.util.Objects;

/**
 * Class that represents a receipt with all the information
 * about a payment.
 */
public class Receipt {

    /**
     * Value payed.
     */
    private double value;

    /**
     * Store that received the payment.
     */
    private String storeName;

    /**
     * Transaction date.
     */
    private Calendar date;

    /**
     * Authorization Number
     */
    private String AUTO;

    /**
     * Network Unique Sequential number
     */
    private String NSU;

    /**
     * Issuer name
     */
    private String issueName;

    /**
     * Name of the customer attached to the card used on the transaction.
     */
    private String flag;

    /**
     * Payment terminal number.
     */
    private String terminalNumber;

    /**
     * Transaction voucher.
     */
    private String CV;

    /**
     * Application Identifier
     */
    private String AID;

    /**
     * Authorization Request Cryptogram
     */
    private String ARQC;

    /**
     * Number of installments used on the transaction.
     */
    private int installments;

    /**
     * Value of each installment, if it is a
     * parceled payment.
     */
    private double installmentValue;

    /**
     * If CNPJ printed in the receipt, will appear otherwise appears as null.
     */
    private String CNPJ;

    /**
     * Shows which operation it is.
     */
    private String operationType;

    /**
     * Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
     * Calendars are compared by Calendar.equals, which also compares time zone and other settings,
     * not only the instant.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Receipt receipt = (Receipt) o;

        return Double.compare(receipt.value, value) == 0 &&
            installments == receipt.installments &&
            Double.compare(receipt.installmentValue, installmentValue) == 0 &&
            Objects.equals(storeName, receipt.storeName) &&
            Objects.equals(date, receipt.date) &&
            Objects.equals(AUTO, receipt.AUTO) &&
            Objects.equals(NSU, receipt.NSU) &&
            Objects.equals(issueName, receipt.issueName) &&
            Objects.equals(flag, receipt.flag) &&
            Objects.equals(terminalNumber, receipt.terminalNumber) &&
            Objects.equals(CV, receipt.CV) &&
            Objects.equals(AID, receipt.AID) &&
            Objects.equals(ARQC, receipt.ARQC) &&
            Objects.equals(CNPJ, receipt.CNPJ) &&
            Objects.equals(operationType, receipt.operationType);
    }

    /**
     * Returns the Application Identifier on this receipt.
     *
     * @return the Application Identifier on this receipt.
     */
    public String getAID() {
        return AID;
    }

    /**
     * Returns the Authorization Request Cryptogram
     *
     * @return the Authorization Request Cryptogram
     */
    public String getARQC() {
        return ARQC;
    }

    /**
     * Returns the Authorization Number (AUTO) code on this receipt.
     *
     * @return the Authorization Number (AUTO) code on this receipt.
     */
    public String getAUTO() {
        return AUTO;
    }

    /**
     * Returns the (CNPJ) number on this receipt.
     *
     * @return the (CNPJ) number on this receipt.
     */
    public String getCNPJ() { return CNPJ; }

    /**
     * Returns the VC (Voucher) code on this receipt.
     *
     * @return the VC (Voucher) code on this receipt.
     */
    public String getCV() {
        return CV;
    }

    /**
     * Returns the card holder Name on this receipt.
     *
     * @return the card holder Name on this receipt.
     */
    public String getCardHolderName() {
        // Reads the same field as the deprecated getFlag; setFlag and setCardHolderName both write
        // it.
        return flag;
    }

    /**
     * Returns the date that this payment was made.
     *
     * @return the Date that this payment was made.
     */
    public Calendar getDate() {
        return date;
    }

    /**
     * Returns the flag used in the transaction.
     *
     * @return the flag used in the transaction.
     * @deprecated Replaced by {@link #getCardHolderName()}
     */
    @Deprecated
    public String getFlag() {
        return flag;
    }

    /**
     * Returns the value of each installment.
     *
     * @return the value of each installment.
     */
    public double getInstallmentValue() {
        return installmentValue;
    }

    /**
     * Returns the number of installments used on the transaction.
     *
     * @return The number of installments in the transaction.
     */
    public int getInstallments() {
        return installments;
    }

    /**
     * Returns the issuer name of the transaction.
     *
     * @return the issuer name of the transaction.
     * @deprecated Replaced by {@link #getIssuerName()}
     */
    @Deprecated
    public String getIssueName() {
        return issueName;
    }

    /**
     * Returns the issuer name of the transaction.
     *
     * @return the issuer name of the transaction.
     */
    public String getIssuerName() {
        // Shares its field with the deprecated getIssueName; both setters write it.
        return issueName;
    }

    /**
     * Returns the Network Unique Sequential number.
     *
     * @return the Network Unique Sequential number.
     */
    public String getNSU() {
        return NSU;
    }

    /**
     * Returns the operation type that this transaction required.
     *
     * @return The string represented the operation type.
     */
    public String getOperationType() {
        return operationType;
    }

    /**
     * Returns the name of the place of this payment.
     *
     * @return the name of the place of this payment.
     */
    public String getStoreName() {
        return storeName;
    }

    /**
     * Returns the terminal number in which it was made.
     *
     * @return the terminal number in which it was made.
     */
    public String getTerminalNumber() {
        return terminalNumber;
    }

    /**
     * Returns the value of this payment.
     *
     * @return the value of this payment.
     */
    public double getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal receipts hash alike.
        return Objects.hash(storeName, date, value, AUTO, NSU, issueName, flag, terminalNumber,
            CV, AID, ARQC, installments, installmentValue, CNPJ, operationType);
    }

    /**
     * Sets the Application Identifier of this receipt.
     *
     * @param aid the new Application Identifier of this receipt.
     */
    public void setAID(String aid) {
        AID = aid;
    }

    /**
     * Sets the Authorization Request Cryptogram
     *
     * @param arqc the new Authorization Request Cryptogram of this receipt.
     */
    public void setARQC(String arqc) {
        ARQC = arqc;
    }

    /**
     * Sets the Authorization Number (AUTO) code on this receipt.
     *
     * @param auto the new AUTO of this receipt.
     */
    public void setAUTO(String auto) {
        AUTO = auto;
    }

    /**
     * Sets the CNPJ value of this receipt.
     *
     * @param cnpj the new CNPJ value of this receipt.
     */
    public void setCNPJ(String cnpj) {
        CNPJ = cnpj;
    }

    /**
     * Sets the VC (Voucher) code on this receipt.
     *
     * @param cv the new VC of this receipt.
     */
    public void setCV(String cv) {
        CV = cv;
    }

    /**
     * Sets the Card Holder Name on this receipt.
     *
     * @param cardHolderName the new Card Holder Name of this receipt.
     */
    public void setCardHolderName(String cardHolderName) {
        flag = cardHolderName;
    }

    /**
     * Sets the date of this payment.
     *
     * @param date   the date in dd/mm/yyyy format.
     * @param hour24 the hour in 24 hours format.
     */
    public void setDate(String date, String hour24) {
        // Starts from the current time, so any part not given keeps the moment of the call: a null
        // date leaves today's day, and seconds and milliseconds are never reset. Two calls with
        // the same text can therefore give unequal receipts.
        Calendar cal = Calendar.getInstance();

        if (date != null) {
            // Reads fixed positions: characters 0-1 day, 3-4 month, 6-9 year; separators are not
            // checked. A shorter string throws StringIndexOutOfBoundsException, and non-digits
            // throw NumberFormatException.
            cal.set(Calendar.DATE, Integer.valueOf(date.substring(0, 2)));
            // Calendar months start at 0, so month text 01 becomes 0.
            cal.set(Calendar.MONTH, Integer.valueOf(date.substring(3, 5)) - 1);
            // Calendar is lenient by default, so day 31 in a 30-day month rolls into the next
            // month instead of failing.
            cal.set(Calendar.YEAR, Integer.valueOf(date.substring(6, 10)));
        }

        if (hour24 != null) {
            // Expects hh:mm at characters 0-1 and 3-4; seconds are left as they are.
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour24.substring(0, 2)));
            cal.set(Calendar.MINUTE, Integer.valueOf(hour24.substring(3, 5)));
        }

        this.date = cal;
    }

    /**
     * Sets the flag of this transaction.
     *
     * @param flag the flag used on the transaction.
     * @deprecated Replaced by {@link #setCardHolderName(String)}
     */
    @Deprecated
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Sets the installment value of this payment.
     *
     * @param installmentValue the installment value of this payment.
     */
    public void setInstallmentValue(Double installmentValue) {
        // Unboxing a null argument throws NullPointerException.
        this.installmentValue = installmentValue;
    }

    /**
     * Sets the installment value of this payment. If the parameter is empty, or has not been informed,
     * it will default to the value of the transaction.
     *
     * @param installmentValue the installment value of this payment.
     */
    public void setInstallmentValue(String installmentValue) {
        // Defaults to the current value, so call setValue first. Null text, or text without "R$",
        // keeps this default.
        double result = getValue();

        if (installmentValue != null) {
            int index = installmentValue.indexOf("R$");

            if (index >= 0) {
                // Parses the Brazilian format, where dots group thousands and the comma marks
                // decimals: "R$ 1.234,56" gives 1234.56. Non-numeric text throws
                // NumberFormatException.
                result = Double.valueOf(installmentValue.substring(index + 2, installmentValue.length()).trim().replace(".", "").replace(",", "."));
            }
        }

        this.installmentValue = result;
    }

    /**
     * Sets the number of installments used on this transaction.
     *
     * @param installments The number of installments in the transaction.
     */
    public void setInstallments(int installments) {
        // Unlike Payment.setInstallments, no lower bound is applied; 0 or negative values are
        // stored as given.
        this.installments = installments;
    }

    /**
     * Sets the number of installments used on this transaction. If the parameter is empty, or has not been informed,
     * it will default to 1.
     *
     * @param installments The number of installments in the transaction. The pattern must be "NX", for example: 2X.
     */
    public void setInstallments(String installments) {
        int numOfInstallments = 1;

        if (installments != null) {
            // Only an upper-case X is found: "3X" gives 3, but "3x" gives 1.
            int index = installments.indexOf("X");

            if (index >= 0) {
                // The text before X must be an integer after trimming; "X" alone or "AX" throws
                // NumberFormatException.
                numOfInstallments = Integer.valueOf(installments.substring(0, index).trim());
            }
        }

        this.installments = numOfInstallments;
    }

    /**
     * Sets the issuer name of this transaction.
     *
     * @param issueName the issuer name of the transaction.
     * @deprecated Replaced by {@link #setIssuerName(String)}.
     */
    @Deprecated
    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    /**
     * Sets the issuer name of this transaction.
     *
     * @param issueName the issuer name of the transaction.
     */
    public void setIssuerName(String issueName) {
        this.issueName = issueName;
    }

    /**
     * Sets the Network Unique Sequential number for this transaction.
     *
     * @param NSU the new Network Unique Sequential number of this receipt.
     */
    public void setNSU(String NSU) {
        this.NSU = NSU;
    }

    /**
     * Sets the operation type required by the transaction.
     *
     * @param operationType The string representing the operation type.
     */
    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    /**
     * Sets the name of the place of this payment.
     *
     * @param storeName the name of the place of this payment.
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Sets the terminal number in which it was made.
     *
     * @param terminalNumber the terminal number in which it was made.
     */
    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    /**
     * Sets the value of this payment.
     *
     * @param value the new value of this payment.
     */
    public void setValue(Double value) {
        // Unboxing a null argument throws NullPointerException.
        this.value = value;
    }

    @Override
    public String toString() {
        // The labels issuerName and cardHolderName print the issueName and flag fields.
        return "Receipt{" +
            "storeName='" + storeName + '\'' +
            ", date=" + date +
            ", value=" + value +
            ", AUTO='" + AUTO + '\'' +
            ", NSU='" + NSU + '\'' +
            ", issuerName='" + issueName + '\'' +
            ", cardHolderName='" + flag + '\'' +
            ", terminalNumber='" + terminalNumber + '\'' +
            ", CV='" + CV + '\'' +
            ", AID='" + AID + '\'' +
            ", ARQC='" + ARQC + '\'' +
            ", installments=" + installments +
            ", installmentValue=" + installmentValue +
            ", CNPJ='" + CNPJ + '\'' +
            ", operationType='" + operationType + '\'' +
            '}';
    }


}
