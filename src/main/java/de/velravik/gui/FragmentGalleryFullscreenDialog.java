/*
 * A full-screen, title-less dialog that pages through a list of layout resources with a ViewPager
 * and a circle indicator, showing a close button only on the last page. init must be called before
 * showing, since onCreateView builds the adapter from the stored list and dismisses the dialog
 * when it is null. The instance is retained across configuration changes, a shown flag stops show
 * from adding it twice, and the back key is consumed so only the button closes it. Each page
 * selection is reported to Statistics.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;

import de.velravik.maptrip.AppDialogFragment;
import de.velravik.maptrip.R;
import de.velravik.util.Constants;
import de.velravik.util.Statistics;

import java.util.List;

public class FragmentGalleryFullscreenDialog extends AppDialogFragment
{
   private List< Integer> resIdList;
   private int                   startPos;
   private CirclePageIndicator indicator;
   private boolean shown = false;

   /**
    * The list is stored as given, so the pager reads the caller's list and its order sets the page
    * order.
    */
   public void init( List< Integer> ids, int startpos )
   {
      startPos = startpos;
      resIdList = ids;
   }

   @Override
   public void onCreate( Bundle savedInstanceState )
   {
      super.onCreate( savedInstanceState );
      // Retained so the list from init survives a configuration change, since it is not written to
      // a Bundle.
      setRetainInstance( true );
      setStyle( DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_DispatcherConfig );
   }

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
   {
      super.onCreateView( inflater, container, savedInstanceState );

      Statistics.Instance().trackActivity( "Intro" );
      View view = inflater.inflate( R.layout.fragment_gallery_dialog, container, false );
      final ViewPager pager = ( ViewPager ) view.findViewById( R.id.pager );
      final View button = view.findViewById( R.id.button );
      button.setOnClickListener( new View.OnClickListener()
      {

         @Override
         public void onClick( View v )
         {
            dismiss();
         }
      } );

      pager.setAdapter( new FragmentsAdapter( resIdList ) );
      pager.setCurrentItem( startPos );
      // Keeps two pages on each side of the current one inflated, so nearby pages are not
      // re-inflated while swiping.
      pager.setOffscreenPageLimit( 2 );
      pager.addOnPageChangeListener( new ViewPager.OnPageChangeListener()
      {

         @Override
         public void onPageScrollStateChanged( int position )
         {

         }

         @Override
         public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
         {

         }

         @Override
         public void onPageSelected( int position )
         {
            Statistics.Instance().trackActivity( "Intro_" + position );
            // The last page swaps the indicator for the close button; with 3 layouts, selecting
            // position 2 shows the button.
            if ( resIdList.size() - 1 == position )
            {
               button.setVisibility( View.VISIBLE );
               indicator.setVisibility( View.GONE );
            }
            else
            {
               button.setVisibility( View.GONE );
               indicator.setVisibility( View.VISIBLE );
            }
         }
      } );
      // Assigned after the listener is added; the listener only reads this field when a page is
      // selected, which happens after this point.
      indicator = ( CirclePageIndicator )view.findViewById( R.id.indicator );
      indicator.setViewPager( pager );
      indicator.setSnap( true );
      // The listener is not called for the first page, so set the visibility for it here.
      boolean onLastPage = resIdList != null && resIdList.size() - 1 == pager.getCurrentItem();
      button.setVisibility( onLastPage ? View.VISIBLE : View.GONE );
      indicator.setVisibility( onLastPage ? View.GONE : View.VISIBLE );
      
      // A null list still yields a view with an empty pager, and the dialog is dismissed right
      // away.
      if ( resIdList == null )
      {
         dismiss();
      }

      return view;
   }

   @Override
   public void onDestroyView()
   {
      // For a retained instance the dismiss listener is removed before the view goes away, so
      // tearing down the view on a configuration change does not dismiss the fragment.
      if ( getDialog() != null && getRetainInstance() )
      {
         getDialog().setOnDismissListener( null );
      }
      super.onDestroyView();
   }

   @Override
   public void onDismiss( DialogInterface dialog )
   {
      // Clearing the flag lets show be called again once the dialog has closed.
      shown = false;
      super.onDismiss( dialog );
   }

   @Override
   public void onViewCreated( View view, Bundle savedInstanceState )
   {
      super.onViewCreated( view, savedInstanceState );
      if ( getDialog() == null )
      {
         return;
      }
      // Prevent the back-button from closing the dialog
      getDialog().setOnKeyListener( new DialogInterface.OnKeyListener()
      {
         @Override
         public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
         {
            // Returning true consumes the back key; every other key passes through to the dialog.
            return keyCode == KeyEvent.KEYCODE_BACK;
         }
      } );
   }
   
   @Override
   public void show( FragmentManager manager, String tag )
   {
      // Further show calls while the dialog is up are ignored, so the fragment is added only once.
      if ( shown )
      {
         return ;
      }
      super.show( manager, tag );
      shown = true;

   }

   /**
    * Each page is a layout inflated from the id list on demand and removed again when the pager
    * drops it.
    */
   class FragmentsAdapter extends PagerAdapter
   {

      private List< Integer> _fragments;

      public FragmentsAdapter( List< Integer> fragments )
      {
         this._fragments = fragments;
      }

      @Override
      public void destroyItem( View container, int position, Object object )
      {
         ( ( ViewPager ) container ).removeView( ( ViewGroup ) object );
      }

      @Override
      public void finishUpdate( View container )
      {

      }

      @Override
      public int getCount()
      {
         // A null list gives zero pages, so the pager stays empty.
         return _fragments == null ? 0 : _fragments.size();
      }

      @Override
      public Object instantiateItem( View container, int position )
      {
         LayoutInflater inflater = ( LayoutInflater ) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
         // inflate the layout of each pager item
         View mExampleView = inflater.inflate( _fragments.get( position ), ( ViewGroup ) container, false );
         // and add it to the view pager
         ( ( ViewPager ) container ).addView( mExampleView );
         return mExampleView;
      }

      @Override
      public boolean isViewFromObject( View v, Object object )
      {
         // Pages are their own keys: instantiateItem returns the inflated view itself.
         return v == ( ( ViewGroup ) object );
      }

      @Override
      public void restoreState( Parcelable state, ClassLoader loader )
      {

      }

      @Override
      public Parcelable saveState()
      {
         // No page state is saved, so pages are rebuilt from the layout ids.
         return null;
      }

      @Override
      public void startUpdate( View container )
      {

      }

   }

   @Override
   public int getDialogId()
   {
      return Constants.DIALOG_FRAGMENT_INTRO_TOUR;
   }
}
