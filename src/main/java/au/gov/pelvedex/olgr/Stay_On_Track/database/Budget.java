package au.gov.pelvedex.olgr.Stay_On_Track.database;

/**
 * One row of the "Budget View": a betting budget for the period Start..End (yyyy-MM-dd) and
 * Actual, what the bets in that period cost (spent less won).
 */
public class Budget {

    private long id;
    private String start;
    private String end;
    private long amount;
    private long actual;

    public Budget(long id, String start, String end, long amount, long actual) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.amount = amount;
        this.actual = actual;
    }

    public long getId() {
        return id;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public long getAmount() {
        return amount;
    }

    public long getActual() {
        return actual;
    }
}
