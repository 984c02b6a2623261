package rede.smartrede.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;
import java.util.Objects;

/**
 * Class that represents the payment object used
 * by the sdk to communicate between apps.
 */
public class Payment implements Parcelable {

    /**
     * The transaction amount in cents.
     */
    private long amount;

    /**
     * The type of payment the customer used.
     */
    private FlexTipoPagamento paymentType;

    /**
     * Installments number used in the transaction.
     * Default value is 1.
     */
    private int installments = 1;

    /**
     * The unique identifier of the payment. To be used as an internal reference
     * for the caller app.
     */
    private String referenceId;

    /**
     * Status of the payment, provided by the SDK.
     */
    private PaymentStatus status;

    /**
     * The transaction code originated from the payment system.
     */
    private String transactionNumber;

    /**
     * Tells if the payment was made using a debit card.
     */
    private boolean debit;

    /**
     * Receipt object built by the sdk.
     */
    private Receipt receipt;

    /**
     * Gson uses this no-argument constructor, so a JSON without "installments" still yields 1 from
     * the field initializer.
     */
    public Payment() {
    }


    /**
     * Compares all eight fields, enums by identity; keep in step with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Payment payment = (Payment) o;

        return getAmount() == payment.getAmount() &&
                getInstallments() == payment.getInstallments() &&
                isDebit() == payment.isDebit() &&
                getPaymentType() == payment.getPaymentType() &&
                Objects.equals(getReferenceId(), payment.getReferenceId()) &&
                getStatus() == payment.getStatus() &&
                Objects.equals(getTransactionNumber(), payment.getTransactionNumber()) &&
                Objects.equals(getReceipt(), payment.getReceipt());
    }

    /**
     * Constant representing a parcelable creator.
     */
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {

        // Reads the int length and then the compressed JSON bytes, in the order writeToParcel
        // wrote them. Any failure is logged and returns null instead of throwing, so callers must
        // handle a null Payment.
        @Override
        public Payment createFromParcel(Parcel source) {
            try {
                long startTime = System.currentTimeMillis();

                // A negative length, or a size that differs from the stored array length, throws a
                // RuntimeException; the outer catch turns it into null.
                byte[] bytes = new byte[source.readInt()];
                source.readByteArray(bytes);

                try {
                    String json = Utils.decompress(bytes);

                    // Gson maps paymentType through the SerializedName values of FlexTipoPagamento
                    // and fills the nested Receipt field by field.
                    Payment payment = Utils.getGsonObject().fromJson(json, Payment.class);

                    long endTime = System.currentTimeMillis();
                    return payment;

                } catch (Exception e) {

                    Log.e("Payment", "Exception occured while unparceling Payment object", e);
                    return null;

                }
            } catch (RuntimeException e) {

                Log.e("Payment", "Error while unparceling Payment object", e);
                return null;

            }
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    /**
     * Returns the amount of the payment, in cents
     *
     * @return the amount of the payment, in cents
     */
    public long getAmount() {
        return amount;
    }

    /**
     * Returns the installments number.
     *
     * @return installments.
     */
    public int getInstallments() {
        return installments;
    }


    /**
     * Returns the type of this payment.
     *
     * @return the type of this payment.
     */
    public FlexTipoPagamento getPaymentType() {
        return paymentType;
    }

    /**
     * Returns the receipt from this payment.
     *
     * @return the receipt from this payment.
     */
    public Receipt getReceipt() {
        return receipt;
    }

    /**
     * Returns the referenceId of this payment.
     *
     * @return the referenceId of this payment.
     */
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Returns the status of this payment.
     *
     * @return the status of this payment.
     */
    public PaymentStatus getStatus() {
        return status;
    }

    /**
     * Returns the transactionNumber of this payment.
     *
     * @return the transactionNumber of this payment.
     */
    public String getTransactionNumber() {
        return transactionNumber;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal payments hash alike.
        return Objects.hash(amount, paymentType, installments, referenceId, status, transactionNumber, debit, receipt);
    }

    /**
     * Returns if this payment is a debt payment.
     *
     * @return if this payment is a debt payment.
     */
    public boolean isDebit() {
        return debit;
    }

    @Override
    public int describeContents() {
        // The parcel holds only bytes and no file descriptors.
        return 0;
    }

    /**
     * Writes the length first and then the bytes. If serialising or compressing throws an
     * IOException, the error is logged and nothing is written for this object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long startTime = System.currentTimeMillis();

        try {
            // Serialises the whole object, including the nested Receipt, through the shared Gson
            // instance.
            String json = Utils.getGsonObject().toJson(this);
            byte[] bytes = Utils.compress(json);

            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);


            long endTime = System.currentTimeMillis();
        } catch (IOException ex) {
            Log.e("Payment", "Error while parceling Payment object", ex);

        }
    }


    /**
     * Sets the amount of this payment.
     *
     * @param amount the new amount of this payment
     */
    public void setAmount(long amount) {
        // No range check here; PaymentValidator enforces 1 to 999999999 cents when the payment is
        // built through PaymentIntentBuilder.
        this.amount = amount;
    }

    /**
     * Sets whether or not this payment is a debit type.
     *
     * @param debit the new debit type of this payment.
     */
    public void setDebit(boolean debit) {
        this.debit = debit;
    }

    /**
     * Sets the number of installments of this payment to a given valid value. If the parameter is <= 0
     * it will default to 1.
     *
     * @param installments the new amount of installments of this payment.
     */
    public void setInstallments(int installments) {
        // This setter never stores fewer than 1: setInstallments(0) or setInstallments(-3) stores
        // 1.
        if (installments > 0) {
            this.installments = installments;
        } else {
            this.installments = 1;
        }
    }

    /**
     * Sets the paymentType of this payment.
     *
     * @param paymentType the new paymentType of this payment.
     */
    public void setPaymentType(FlexTipoPagamento paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Sets the receipt of this payment.
     *
     * @param receipt the new receipt of this payment.
     */
    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }

    /**
     * Sets the referenceId of this payment.
     *
     * @param referenceId the new referenceId of this payment.
     */
    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * Sets the status of this payment.
     *
     * @param status the new status of this payment.
     */
    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    /**
     * Sets the transactionNumber of this payment.
     *
     * @param transactionNumber the new transactionNumber of this payment.
     */
    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    @Override
    public String toString() {
        // Includes the full Receipt text through Receipt.toString.
        return "Payment{" +
                "amount=" + amount +
                ", paymentType=" + paymentType +
                ", installments=" + installments +
                ", referenceId='" + referenceId + '\'' +
                ", status=" + status +
                ", transactionNumber='" + transactionNumber + '\'' +
                ", debit=" + debit +
                ", receipt=" + receipt +
                '}';
    }

}
