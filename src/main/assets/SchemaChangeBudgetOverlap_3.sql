DROP TRIGGER IF EXISTS "Budget Overlap Update";
