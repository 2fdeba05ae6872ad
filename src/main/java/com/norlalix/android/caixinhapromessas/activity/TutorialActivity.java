/*
 * Shows a four-page swipeable tutorial, where each page is a fragment inflated from its own layout
 * with its title set in the Candal font. The page listener turns the pager's 0-based position into
 * a 1-based page number and uses it to set the background color, the Skip and Next/Done buttons
 * and the page indicators. Skip, and Next on the last page, both end in finishTutorial, which
 * clears viewPager before finishing.
 */
package com.norlalix.android.caixinhapromessas.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bible.util.FontLoader;

import com.norlalix.android.caixinhapromessas.R;
import com.norlalix.android.caixinhapromessas.provider.EventLogger;

public class TutorialActivity extends AppCompatActivity {
	
    TutorialPagerAdapter pagerAdapter;
    ViewPager viewPager;
    RelativeLayout rootLayout;

    /**
     * Assigned after the page listener is registered; the listener reads these only when a page
     * changes, which happens after onCreate has set them.
     */
    Button skipButton, nextButton;
    View indicatorOne, indicatorTwo, indicatorThree, indicatorFour;
    
    /**
     * Takes a 1-based page number, disables all four indicators and enables the matching one; a
     * number outside 1 to 4 leaves all of them disabled.
     */
    private void updateIndicators(int position) {
    	indicatorOne.setEnabled(false);
    	indicatorTwo.setEnabled(false);
    	indicatorThree.setEnabled(false);
    	indicatorFour.setEnabled(false);
    	
    	switch(position) {
		case 1:
			indicatorOne.setEnabled(true);
			break;
		case 2:
			indicatorTwo.setEnabled(true);
			break;
		case 3:
			indicatorThree.setEnabled(true);
			break;
		case 4:
			indicatorFour.setEnabled(true);
			break;
		}
    }
    
    public void finishTutorial() {
    	viewPager = null;
    	finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        
        getSupportActionBar().hide();
    	
    	rootLayout = this.findViewById(R.id.tutorial_layout);
    	pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
    	viewPager = this.findViewById(R.id.pager);
    	viewPager.setAdapter(pagerAdapter);
    	viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
    		@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Shifts the 0-based pager index to the 1-based numbering used by the colors, the
				// buttons and the indicators.
				position++;
				if (position == 1) {
					rootLayout.setBackgroundColor(Color.parseColor("#4CAF50"));
				} else if (position == 2) {
					rootLayout.setBackgroundColor(Color.parseColor("#2196F3"));
				} else if (position == 3) {
					rootLayout.setBackgroundColor(Color.parseColor("#E91E63"));
				} else if (position == 4) {
					rootLayout.setBackgroundColor(Color.parseColor("#F44336"));
				}
				
				if (position < 4) {
					skipButton.setVisibility(View.VISIBLE);
					nextButton.setText(R.string.next);
				} else if (position == 4) {
					// On the last page Skip becomes INVISIBLE, which keeps its space in the
					// layout, and Next reads Done.
					skipButton.setVisibility(View.INVISIBLE);
					nextButton.setText(R.string.done);
				} else {
					finishTutorial();
				}
				
				updateIndicators(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
    	});
    	
    	skipButton = this.findViewById(R.id.buttonSkip);
    	skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTutorial();
			}
		});
    	
    	nextButton = this.findViewById(R.id.buttonNext);
    	nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last page, index 3, Next closes the tutorial instead of advancing; after
				// Skip or Done the pager is gone and a late tap does nothing.
				if (viewPager == null) return;
				int currentPosition = viewPager.getCurrentItem() + 1;
				if (currentPosition == 4) {
					finishTutorial();
				} else {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
			}
		});
    	
    	indicatorOne = this.findViewById(R.id.circlePageOne);
    	indicatorTwo = this.findViewById(R.id.circlePageTwo);
    	indicatorThree = this.findViewById(R.id.circlePageThree);
    	indicatorFour = this.findViewById(R.id.circlePageFour);
    	
    	// Must follow the four findViewById calls above, because updateIndicators dereferences
    	// every indicator. Page 1 is marked here because the listener is not called for the
    	// starting page.
    	updateIndicators(1);
    	EventLogger.trackScreen(this);
    }
    
    /**
     * Always four pages; getItem passes the position plus one, so the fragments receive section
     * numbers 1 to 4.
     */
    public class TutorialPagerAdapter extends FragmentPagerAdapter {
    	public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TutorialFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
    
    /**
     * Static nested, so the fragment framework can recreate it through the no-argument
     * constructor; the page shown comes from the section number in its arguments.
     */
    public static class TutorialFragment extends androidx.fragment.app.Fragment {
        
        /**
         * Inflates without attaching and leaves it to the pager to add the view, then sets the
         * title in bold Candal loaded through FontLoader. The other three page builders repeat
         * this with their own layout and title id.
         */
        private View createPageOneView(LayoutInflater inflater, ViewGroup container) {
			View rootView = inflater.inflate(R.layout.fragment_tutorial_one,
                    container, false);
			
			Typeface candal = FontLoader.loadTypeface(getContext(), "Candal.ttf");
			TextView textViewTitle = rootView.findViewById(R.id.textViewTutorialTitle01);
			textViewTitle.setTypeface(candal, Typeface.BOLD);  
			
			return rootView;
		}
		
		private View createPageTwoView(LayoutInflater inflater, ViewGroup container) {
			View rootView = inflater.inflate(R.layout.fragment_tutorial_two,
	                container, false);
			
			Typeface candal = FontLoader.loadTypeface(getContext(), "Candal.ttf");
			TextView textViewTitle = rootView.findViewById(R.id.textViewTutorialTitle02);
			textViewTitle.setTypeface(candal, Typeface.BOLD); 
			
			return rootView;
		}
		
		private View createPageThreeView(LayoutInflater inflater, ViewGroup container) {
			View rootView = inflater.inflate(R.layout.fragment_tutorial_three,
	                container, false);
			
			Typeface candal = FontLoader.loadTypeface(getContext(), "Candal.ttf");
			TextView textViewTitle = rootView.findViewById(R.id.textViewTutorialTitle03);
			textViewTitle.setTypeface(candal, Typeface.BOLD); 
			
			return rootView;
		}
		
		private View createPageFourView(LayoutInflater inflater, ViewGroup container) {
			View rootView = inflater.inflate(R.layout.fragment_tutorial_four,
                    container, false);
			
			Typeface candal = FontLoader.loadTypeface(getContext(), "Candal.ttf");
			TextView textViewTitle = rootView.findViewById(R.id.textViewTutorialTitle04);
			textViewTitle.setTypeface(candal, Typeface.BOLD); 
			
			return rootView;
		}
        
        /**
         * The section number goes into the arguments bundle, which the framework keeps across
         * recreation, rather than into a field.
         */
        public static TutorialFragment newInstance(int sectionNumber) {
        	TutorialFragment fragment = new TutorialFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Reads the number stored by newInstance; any value outside 1 to 4 yields a null view.
            int sectionNumber = getArguments().getInt("section_number");
            switch (sectionNumber) {
			case 1: return createPageOneView(inflater, container);
			case 2: return createPageTwoView(inflater, container);
			case 3: return createPageThreeView(inflater, container);
			case 4: return createPageFourView(inflater, container);
			default: return null;
			}
        }
    }
}
