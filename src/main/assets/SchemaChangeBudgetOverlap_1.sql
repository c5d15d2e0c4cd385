DROP TRIGGER IF EXISTS "Budget Overlap Insert";
