package com.fenvinix.tamilmovies.googlecast.expandedcontrols;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The Cast framework's expanded-controls screen, named in CastOptionsProvider.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
