/*
 * Header entry in the rate list, holding only its group's title.
 */
package evrodor.aipldigital;

public class RateListModelListSection extends RateListModelListData{

    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
