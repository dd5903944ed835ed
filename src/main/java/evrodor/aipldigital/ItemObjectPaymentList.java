package evrodor.aipldigital;

/**
 * One payment slip of an order: the bank it was paid into, the slip no and the amount.
 */
public class ItemObjectPaymentList {

    private String bankID, bankName, brachCode, slipNo, bankAmount;

    public ItemObjectPaymentList(String bankID, String bankName, String brachCode, String slipNo, String bankAmount) {
        this.bankID = bankID;
        this.bankName = bankName;
        this.brachCode = brachCode;
        this.slipNo = slipNo;
        this.bankAmount = bankAmount;
    }

    public String getBankID() {
        return bankID;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBrachCode() {
        return brachCode;
    }

    public String getSlipNo() {
        return slipNo;
    }

    public String getBankAmount() {
        return bankAmount;
    }
}
