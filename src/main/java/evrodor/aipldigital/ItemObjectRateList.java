package evrodor.aipldigital;

/**
 * One item row of the rate list: code, name and the formatted price.
 */
public class ItemObjectRateList extends RateListModelListData {

    private String FGCode, FGName, FGPrice;

    public String getFGCode() {
        return FGCode;
    }

    public void setFGCode(String FGCode) {
        this.FGCode = FGCode;
    }

    public String getFGName() {
        return FGName;
    }

    public void setFGName(String FGName) {
        this.FGName = FGName;
    }

    public String getFGPrice() {
        return FGPrice;
    }

    public void setFGPrice(String FGPrice) {
        this.FGPrice = FGPrice;
    }
}
