-- Schema of the asset "Stay On Track.sqlite", which SplashActivity copies to StayOnTrack.sqlite on
-- first launch. The asset is made from this file and the SchemaChangeBudgetOverlap_*.sql assets
-- (see README). Dates are yyyy-MM-dd text; amounts are whole dollars.
CREATE TABLE Category (Name TEXT NOT NULL UNIQUE);

CREATE TABLE Budget (
    ID INTEGER PRIMARY KEY AUTOINCREMENT,
    Start TEXT NOT NULL,
    End TEXT NOT NULL,
    Amount INTEGER NOT NULL);

-- Renaming a category renames it on its bets; deleting one leaves its bets with no category.
CREATE TABLE Bet (
    ID INTEGER PRIMARY KEY AUTOINCREMENT,
    Date TEXT NOT NULL,
    Spent INTEGER NOT NULL DEFAULT 0,
    Won INTEGER NOT NULL DEFAULT 0,
    Category TEXT REFERENCES Category (Name) ON UPDATE CASCADE ON DELETE SET NULL,
    Note TEXT);

-- Actual is what the bets dated Start..End cost: spent less won, 0 with none.
CREATE VIEW "Budget View" AS
    SELECT ID, Start, End, Amount,
        coalesce((SELECT sum(Spent - Won) FROM Bet WHERE Bet.Date BETWEEN Budget.Start AND Budget.End), 0) AS Actual
    FROM Budget;

CREATE VIEW "Bet View" AS
    SELECT ID, Date, Spent, Won, Won - Spent AS Nett, Category, Note FROM Bet;

CREATE TRIGGER "Bet View Insert" INSTEAD OF INSERT ON "Bet View"
BEGIN
    INSERT INTO Bet (Date, Spent, Won, Category, Note)
        VALUES (NEW.Date, NEW.Spent, NEW.Won, NEW.Category, NEW.Note);
END;

CREATE TRIGGER "Bet View Update" INSTEAD OF UPDATE ON "Bet View"
BEGIN
    UPDATE Bet SET Date = NEW.Date, Spent = NEW.Spent, Won = NEW.Won, Category = NEW.Category,
        Note = NEW.Note
    WHERE ID = OLD.ID;
END;

CREATE TRIGGER "Bet View Delete" INSTEAD OF DELETE ON "Bet View"
BEGIN
    DELETE FROM Bet WHERE ID = OLD.ID;
END;
