package evrodor.aipldigital;

/**
 * One sub-customer of the logged-in customer, as listed in the home screen's spinner.
 */
public class SubCustomerObject {

    private String id, name, is_taxes, sale, balance;

    public SubCustomerObject(String id, String name, String is_taxes, String sale, String balance) {
        this.id = id;
        this.name = name;
        this.is_taxes = is_taxes;
        this.sale = sale;
        this.balance = balance;
    }

    public String getId() {
        return id;
    }

    public String getIs_taxes() {
        return is_taxes;
    }

    public String getSale() {
        return sale;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * The spinner shows this text, closed and in the drop-down.
     */
    @Override
    public String toString() {
        return name;
    }
}
