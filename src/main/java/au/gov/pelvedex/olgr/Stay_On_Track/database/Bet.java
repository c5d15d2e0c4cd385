package au.gov.pelvedex.olgr.Stay_On_Track.database;

/**
 * One row of the "Bet View": a bet's date (yyyy-MM-dd), category, note, and the amounts spent,
 * won and their nett (won less spent).
 */
public class Bet {

    private long id;
    private String category;
    private String date;
    private String note;
    private long spent;
    private long won;
    private long nett;

    public Bet(long id, String category, String date, String note, long spent, long won, long nett) {
        this.id = id;
        this.category = category;
        this.date = date;
        this.note = note;
        this.spent = spent;
        this.won = won;
        this.nett = nett;
    }

    public long getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }

    public long getSpent() {
        return spent;
    }

    public long getWon() {
        return won;
    }

    public long getNett() {
        return nett;
    }
}
