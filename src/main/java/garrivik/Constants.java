package garrivik;

/**
 * The handicap names. The index of each is the number that its Display.logEffect call uses;
 * index 0 holds no handicap.
 */
public interface Constants {
	String[] handicapNames = {
		"",
		"EXTRA TRAINING",
		"I AM THE GREATEST!",
		"UNDER SCRUTINY",
		"BAD PRESS",
		"BAD HABITS",
		"RUNNING LATE",
		"BIASED REFEREE",
		"GREASED SHOES",
		"ILLEGAL DRUGS",
		"MORLEY'S REVENGE",
		"SMELLING SALTS",
		"SPONSORSHIP DEAL",
		"PALMED COIN",
		"APPEARANCE FEE",
		"TEAM ANTHEM",
		"DOOM & GLOOM",
		"IT WASN'T ME",
		"NEWS FEATURE",
		"BRIBE THE REF",
		"MICKEY FINN",
		"STILETTO",
		"DUH, WHERE AM I",
		"ASSASIN",
		"BRIBE THE REF 2",
		"KNUCKLEDUSTERS",
		"VIRUS",
		"THAT BABE'S GOT TALENT!",
		"IRON MAN",
		"BUZZING!"
	};
}
