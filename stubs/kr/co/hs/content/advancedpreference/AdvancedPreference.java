// Replacement for the maker's library AdvancedPreference: only its type is used here (the application's preference store).
package kr.co.hs.content.advancedpreference;

public class AdvancedPreference {
}
