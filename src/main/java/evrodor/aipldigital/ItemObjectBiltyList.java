/*
 * Holds one bilty row as strings read from the server; the constructor fixes every field except
 * the submitted flag, which has a setter.
 */
package evrodor.aipldigital;

/**
 * One truck dispatch with its bilty; isBiltyStatusSubmitted is "1" once the user switched it on for
 * upload.
 */
public class ItemObjectBiltyList {

    /**
     * isPosted and isBiltyStatusSubmitted are flag strings; BiltyUpload treats only "1" in
     * isBiltyStatusSubmitted as marked for upload.
     */
    private String biltyInfoID, shipmentNo, shipmentDate, vehicleNo, driverName, driverMobile, biltyNo,
            freight, isPosted, isBiltyStatusSubmitted;

    /**
     * Arguments must follow the field order exactly, because all ten parameters are Strings and a
     * swapped pair still compiles.
     */
    public ItemObjectBiltyList(String biltyInfoID, String shipmentNo, String shipmentDate,
            String vehicleNo, String driverName, String driverMobile, String biltyNo, String freight,
            String isPosted, String isBiltyStatusSubmitted) {
        this.biltyInfoID = biltyInfoID;
        this.shipmentNo = shipmentNo;
        this.shipmentDate = shipmentDate;
        this.vehicleNo = vehicleNo;
        this.driverName = driverName;
        this.driverMobile = driverMobile;
        this.biltyNo = biltyNo;
        this.freight = freight;
        this.isPosted = isPosted;
        this.isBiltyStatusSubmitted = isBiltyStatusSubmitted;
    }

    public String getBiltyInfoID() {
        return biltyInfoID;
    }

    public String getShipmentNo() {
        return shipmentNo;
    }

    public String getShipmentDate() {
        return shipmentDate;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public String getBiltyNo() {
        return biltyNo;
    }

    public String getFreight() {
        return freight;
    }

    public String getIsPosted() {
        return isPosted;
    }

    public String getIsBiltyStatusSubmitted() {
        return isBiltyStatusSubmitted;
    }

    /**
     * Changes the object in place, so any list holding it sees the new value without being
     * rebuilt.
     */
    public void setIsBiltyStatusSubmitted(String isBiltyStatusSubmitted) {
        this.isBiltyStatusSubmitted = isBiltyStatusSubmitted;
    }
}
