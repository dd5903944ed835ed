/*
 * Immutable holder for one order's id, date, total weight and total amount, set by the constructor
 * and read through getters.
 */
package evrodor.aipldigital;

/**
 * One order of the customer, its fields as the server gives them.
 */
public class ItemObjectOrderList {

    /**
     * Kept as strings, so values are shown as received, without parsing or rounding.
     */
    private String orderID, orderDate, totalWeight, totalAmount;

    public ItemObjectOrderList(String orderID, String orderDate, String totalWeight, String totalAmount) {
        this.orderID = orderID;
        this.orderDate = orderDate;
        this.totalWeight = totalWeight;
        this.totalAmount = totalAmount;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
