CREATE TRIGGER "Budget Overlap Update" BEFORE UPDATE ON Budget
WHEN EXISTS (SELECT 1 FROM Budget WHERE ID <> NEW.ID AND Start <= NEW.End AND End >= NEW.Start)
BEGIN
    SELECT RAISE(ABORT, 'This budget period overlaps another budget. Choose dates that no other budget covers.');
END;
