package com.dradator.shopcore.ui;

/**
 * A root-level single page: its title bar has no back button.
 */
public class FacadeActivity extends SinglePageActivity {
}
