package syretra.com.dijiabrowser.bean;

/**
 * One item of the sales API: a chart point (time, amount) or a store row (store, total_sales,
 * total_quantity, total_profit). The normalized fields are not in the JSON; the store list sets
 * them.
 */
public class NetDataListItem {
    private String store;
    private int total_sales;
    private int total_quantity;
    private int total_profit;
    private int normalizedSales;
    private int normalizedQuantity;
    private int normalizedProfit;
    private String amount;
    private String time;

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public int getTotal_sales() {
        return total_sales;
    }

    public void setTotal_sales(int total_sales) {
        this.total_sales = total_sales;
    }

    public int getTotal_quantity() {
        return total_quantity;
    }

    public void setTotal_quantity(int total_quantity) {
        this.total_quantity = total_quantity;
    }

    public int getTotal_profit() {
        return total_profit;
    }

    public void setTotal_profit(int total_profit) {
        this.total_profit = total_profit;
    }

    public int getNormalizedSales() {
        return normalizedSales;
    }

    public void setNormalizedSales(int normalizedSales) {
        this.normalizedSales = normalizedSales;
    }

    public int getNormalizedQuantity() {
        return normalizedQuantity;
    }

    public void setNormalizedQuantity(int normalizedQuantity) {
        this.normalizedQuantity = normalizedQuantity;
    }

    public int getNormalizedProfit() {
        return normalizedProfit;
    }

    public void setNormalizedProfit(int normalizedProfit) {
        this.normalizedProfit = normalizedProfit;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
