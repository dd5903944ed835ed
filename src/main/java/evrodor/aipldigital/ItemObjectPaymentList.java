package evrodor.aipldigital;

/**
 * One payment slip of an order: the bank it was paid into, the slip no and the amount.
 */
public class ItemObjectPaymentList {

    private String bankID, bankName, branchCode, slipNo, bankAmount;

    public ItemObjectPaymentList(String bankID, String bankName, String branchCode, String slipNo, String bankAmount) {
        this.bankID = bankID;
        this.bankName = bankName;
        this.branchCode = branchCode;
        this.slipNo = slipNo;
        this.bankAmount = bankAmount;
    }

    public String getBankID() {
        return bankID;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getSlipNo() {
        return slipNo;
    }

    public String getBankAmount() {
        return bankAmount;
    }
}
