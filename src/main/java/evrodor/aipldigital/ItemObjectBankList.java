package evrodor.aipldigital;

/**
 * One bank account of the customer's DC; the bank's id goes with an order's payment slips.
 */
public class ItemObjectBankList {

    private String bankID, bankName, branchCode, address, accountNo, telephoneNo;

    public ItemObjectBankList(String bankID, String bankName, String branchCode, String address, String accountNo,
            String telephoneNo) {
        this.bankID = bankID;
        this.bankName = bankName;
        this.branchCode = branchCode;
        this.address = address;
        this.accountNo = accountNo;
        this.telephoneNo = telephoneNo;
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

    public String getAddress() {
        return address;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getTelephoneNo() {
        return telephoneNo;
    }

    /**
     * The order screen's bank spinner shows this text.
     */
    @Override
    public String toString() {
        return bankName;
    }
}
