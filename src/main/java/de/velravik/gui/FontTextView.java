/*
 * A text view that loads TrueType fonts from the app assets through a shared LRU cache, applies an
 * optional process-wide font and text color, and switches between a normal and an alternative text
 * color. The constructors run init, which reads the font name, all-caps flag, scale and both
 * colors from XML attributes and the FontWidget styleable, then calls setFont and, under the
 * alternative theme, applies the alternative color. Static helpers walk a view tree to scale the
 * text of each FontTextView and later restore it; they share the resized and originalFontSize
 * fields, so resizeToOriginalSize only undoes an earlier resizeByFactor.
 */
package de.velravik.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import de.velravik.maptrip.R;
import de.velravik.resource.ResourceManager;

import java.util.Locale;

public class FontTextView extends AppCompatTextView implements CustomViewSwitcher
{

   /**
    * Clearing the shared color makes later setFont calls leave the text color alone; views that
    * were already colored keep their color.
    */
   public static void resetGlobalTextColor()
   {
      textColorGlobal = null;
   }

   /**
    * Recursively scales the text of each FontTextView found below view; other views are ignored.
    * Factors of 0 and 1 return at once and leave the tree unchanged.
    */
   public static void resizeByFactor( ViewGroup view, double factor )
   {
      if ( factor == 0d || factor == 1d )
      {
         return;
      }

      int childCount = view.getChildCount();
      for ( int i = 0; i < childCount; i++ )
      {
         View childView = view.getChildAt( i );

         // Groups are only searched, never resized themselves; a FontTextView is a leaf here.
         if ( childView instanceof ViewGroup )
         {
            FontTextView.resizeByFactor( ( ViewGroup ) childView, factor );
         }
         else
         {
            if ( childView instanceof FontTextView )
            {
               final FontTextView fontView = ( FontTextView ) childView;
               fontView.resizeFactor = factor;

               // The resized flag keeps calls from compounding: a 20px text with factor 1.5
               // becomes 30px and 20px is stored; a later call with factor 2 only updates
               // resizeFactor and the text stays at 30px.
               if ( !fontView.resized )
               {
                  fontView.originalFontSize = fontView.getTextSize();
                  fontView.setTextSize( TypedValue.COMPLEX_UNIT_PX, fontView.originalFontSize * ( float ) fontView.resizeFactor );
                  fontView.resized = true;
               }
               fontView.invalidate();
               fontView.requestLayout();
            }
         }
      }
   }

   /**
    * Undoes resizeByFactor on each FontTextView in the tree by setting the stored originalFontSize
    * back in pixels.
    */
   public static void resizeToOriginalSize( ViewGroup view )
   {
      int childCount = view.getChildCount();
      for ( int i = 0; i < childCount; i++ )
      {
         View childView = view.getChildAt( i );

         if ( childView instanceof ViewGroup )
         {
            FontTextView.resizeToOriginalSize( ( ViewGroup ) childView );
         }
         else
         {
            if ( childView instanceof FontTextView )
            {
               final FontTextView fontView = ( FontTextView ) childView;

               // Views that were never resized, or whose stored size is 0, keep their current text
               // size, so calling this without a prior resize changes no size.
               if ( fontView.resized && fontView.originalFontSize > 0f )
               {
                  fontView.setTextSize( TypedValue.COMPLEX_UNIT_PX, fontView.originalFontSize );
                  fontView.resized = false;
               }
               fontView.invalidate();
               fontView.requestLayout();
            }
         }
      }
   }

   /**
    * Only views with useGlobalTextColor still true pick this up, and only when their setFont runs,
    * so it should be set before the views are created.
    */
   public static void setGlobalTextColor( int color )
   {
      textColorGlobal = color;
   }

   /**
    * Read by setFont when a view has no font name of its own, and as the fallback when loading a
    * named font throws.
    */
   public static void setGlobalTtfName( String name )
   {
      ttfNameGlobal = name;
   }

   private Context                        context;
   /**
    * Installed by init when android:textAllCaps is "true"; it upper-cases only the displayed text
    * with the locale from the resource configuration, while the text passed to setText stays as
    * given.
    */
   private final TransformationMethod     upperCaseTransformation       = new TransformationMethod()
                                                                        {

                                                                           // Read once when the view is constructed, so a later
                                                                           // locale change does not reach this instance.
                                                                           private final Locale locale = getResources().getConfiguration().locale;

                                                                           @Override
                                                                           public CharSequence getTransformation( CharSequence source, View view )
                                                                           {
                                                                              return source != null ? source.toString().toUpperCase( locale ) : null;
                                                                           }

                                                                           @Override
                                                                           public void onFocusChanged( View view, CharSequence sourceText, boolean focused, int direction,
                                                                                 Rect previouslyFocusedRect )
                                                                           {
                                                                              // The transformation does not depend on focus, so
                                                                              // focus changes need no handling.
                                                                              ;
                                                                           }
                                                                        };
   /**
    * Shared by all instances and keyed by asset name; it holds up to 12 typefaces and evicts the
    * least recently used one, after which that font is loaded from assets again on its next use.
    */
   private static LruCache< String, Typeface>              sTypefaceCache   = new LruCache< String, Typeface>( 12 );
   private String                         ttfName;
   /**
    * Last factor given by resizeByFactor; 0 means none has been applied.
    */
   public double                          resizeFactor                  = 0d;
   /**
    * Set by resizeByFactor and updateScale, cleared by resizeToOriginalSize; while true, both
    * scaling paths skip this view.
    */
   public boolean                         resized                       = false;
   private boolean                        allCaps                       = false;
   private boolean                        colorStateAvailable           = false;
   /**
    * Text size in pixels recorded just before resizeByFactor scales it; stays 0 until then.
    */
   private float						  originalFontSize				= 0f;

   /**
    * Depending on colorStateAvailable, swAltResId holds either a color value or a color state list
    * resource id; swResId always holds a color value. setUseAlternative reads them accordingly.
    */
   private Integer                        swAltResId                    = null;
   private Integer                        swResId                       = null;
   /**
    * Pixel size of the textTemplate attribute text, measured in init with the final paint; both
    * stay -1 when no template is given.
    */
   private int                            templateHeight                = -1;
   private int                            templateWidth                 = -1;
   /**
    * Process-wide text color; null means setFont does not touch the text color.
    */
   private static Integer                        textColorGlobal;
   private boolean                        useGlobalTextColor            = true;
   /**
    * Factor from the viewScale attribute or styleable; it only reaches the text size through
    * enableSingleViewScale.
    */
   private float                          viewScale                     = 1f;
   private static String                         ttfNameGlobal                 = null;

   public FontTextView( Context context )
   {
      super( context );
      this.context = context;
      // A defStyle of -1 keeps init from the second font lookup, which only runs for a positive
      // style.
      init( null, -1 );
   }

   public FontTextView( Context context, AttributeSet attrs )
   {
      super( context, attrs );
      this.context = context;
      init( attrs, -1 );
   }

   public FontTextView( Context context, AttributeSet attrs, int defStyle )
   {
      super( context, attrs, defStyle );
      this.context = context;
      init( attrs, defStyle );
   }

   @Override
   public void enableSingleViewScale()
   {
      // Multiplies the current size, so each call compounds: 20px with viewScale 1.5 becomes 30px,
      // then 45px on a second call.
      if ( viewScale == 1f )
      {
         return;
      }
      setTextSize( TypedValue.COMPLEX_UNIT_PX, getTextSize() * viewScale );
   }

   @Override
   public void forceViewScale( float scale )
   {
      // Like enableSingleViewScale this multiplies the current size without storing the factor, so
      // repeated calls compound.
      setTextSize( TypedValue.COMPLEX_UNIT_PX, getTextSize() * scale );
   }

   /**
    * Uses the given name, else the global one, looks it up in the cache and on a miss loads it
    * from assets; if that load fails it tries the global font instead. After a load, both the
    * requested and the loaded name map to the typeface, so the requested name hits the cache next
    * time.
    */
   @Override
   public void setFont( String name )
   {
      String currentTtfName = name;
      if ( currentTtfName == null && ttfNameGlobal != null )
      {
         currentTtfName = ttfNameGlobal;
      }
      if ( currentTtfName == null )
      {
         return;
      }
      Typeface ttf = sTypefaceCache.get( currentTtfName );
      if ( ttf == null )
      {
         try
         {
            ttf = Typeface.createFromAsset( this.context.getApplicationContext().getAssets(), currentTtfName );
         }
         catch( Exception e )
         {
         }
         // Starts equal to the requested name so that, when the first load succeeds, both puts
         // below store the same key.
         String fallbackTtfName = currentTtfName;
         if ( ttf == null )
         {
            // This compares references, so the fallback is tried only when the name is not the
            // very same String object as ttfNameGlobal; if the fallback load throws, the method
            // returns and the typeface stays as it was.
            if ( currentTtfName != ttfNameGlobal )
            {
               fallbackTtfName = ttfNameGlobal;
               try
               {
                  ttf = Typeface.createFromAsset( this.context.getApplicationContext().getAssets(), fallbackTtfName );
               }
               catch( Exception e )
               {
                  return;
               }
            }
         }
         if ( ttf != null )
         {
            sTypefaceCache.put( fallbackTtfName, ttf );
            sTypefaceCache.put( currentTtfName, ttf );
         }
         // From here ttfName records the name actually loaded, which after a fallback is the
         // global one.
         currentTtfName = fallbackTtfName;
      }
      // Passing the current style keeps a bold or italic style that the view already has.
      if ( getTypeface() != null )
      {
         setTypeface( ttf, getTypeface().getStyle() );
      }
      else
      {
         setTypeface( ttf );
      }

      ttfName = currentTtfName;
      // The global color replaces any color from XML each time setFont runs, unless
      // setUseGlobalTextColor(false) was called first.
      if ( textColorGlobal != null && this.useGlobalTextColor )
      {
         setTextColor( textColorGlobal );
      }
   }

   /**
    * Both arguments go to setTextColor(int), so they are color values; the one matching the
    * current theme is applied and both are stored so setUseAlternative can switch later.
    */
   public void setTextColors( int colorId, int altColorId )
   {
      if ( GUIHelper.isUseAlternativeColorTheme() )
      {
         super.setTextColor( altColorId );
      }
      else
      {
         super.setTextColor( colorId );
      }
      // Clearing the flag makes setUseAlternative treat both stored values as plain colors rather
      // than a color state list id.
      this.colorStateAvailable = false;

      swAltResId = altColorId;
      swResId = colorId;
   }

   /**
    * A null text is always set, clearing the view; otherwise setText is skipped when the current
    * text equals the new one.
    */
   public void setTextIfDifferent( String text )
   {
      if ( text == null )
      {
         setText( null );
         return;
      }
      if ( !getText().equals( text ) )
      {
         setText( text );
      }
   }

   /**
    * Unlike setFont this ignores the global font, has no fallback, caches only the given name and
    * turns on anti-aliasing and subpixel text; a failed load returns with the view unchanged.
    */
   public void setTypeface( String name )
   {
      if ( name == null )
      {
         return;
      }
      Typeface ttf = sTypefaceCache.get( name );
      if ( ttf == null )
      {
         try
         {
            ttf = Typeface.createFromAsset( this.context.getApplicationContext().getAssets(), name );
         }
         catch( Exception e )
         {
            return;
         }
         sTypefaceCache.put( name, ttf );
      }

      setPaintFlags( getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG );
      setTypeface( ttf );
   }

   /**
    * Does nothing until both colors were stored by init or setTextColors. With a color state list,
    * the alternative is loaded by resource id while the normal case sets swResId as a plain color;
    * exceptions are only printed and leave the previous color.
    */
   @Override
   public void setUseAlternative( boolean use )
   {
      if ( swAltResId != null && swResId != null )
      {
         if ( colorStateAvailable )
         {
            if ( use )
            {
               try
               {
                  setTextColor( this.getResources().getColorStateList( swAltResId ) );
               }
               catch( Exception e )
               {
                  e.printStackTrace();
               }
            }
            else
            {
               try
               {
                  setTextColor( swResId );
               }
               catch( Exception e )
               {
                  e.printStackTrace();
               }
            }
         }
         else
         {
            // Both stored values are plain colors here, so the flag picks one directly.
            setTextColor( use ? swAltResId : swResId );
         }
      }
   }

   public void setUseGlobalTextColor( boolean use )
   {
      this.useGlobalTextColor = use;
   }

   @Override
   protected void onAttachedToWindow()
   {
      super.onAttachedToWindow();
   }

   @Override
   protected void onSizeChanged( int w, int h, int oldw, int oldh )
   {
      super.onSizeChanged( w, h, oldw, oldh );
   }

   /**
    * Reads settings in a fixed order: raw XML attributes first, then the FontWidget styleable,
    * then the style given as defStyle, so an explicit attribute wins over styled values. In edit
    * mode it stops after the raw attributes, leaving font, colors and template unapplied.
    */
   private void init( AttributeSet attrs, int defStyle )
   {
      if ( attrs != null )
      {
         if ( ttfName == null )
         {
            ttfName = attrs.getAttributeValue( "http://schemas.android.com/apk/res-auto", "ttf_name" );
         }
         String allCapsAttr = attrs.getAttributeValue( "http://schemas.android.com/apk/res/android", "textAllCaps" );
         if ( allCapsAttr != null && allCapsAttr.equals( "true" ) )
         {
            allCaps = true;
         }
         // Defaults to 1 so a missing attribute means no scaling; the styleable value is read
         // below only while it is still 1.
         viewScale = attrs.getAttributeFloatValue( "http://schemas.android.com/apk/res-auto", "viewScale", 1f );
      }

      if ( isInEditMode() )
      {
         return;
      }

      TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.FontWidget );

      if ( this.ttfName == null )
      {
         this.ttfName = a.getString( 6 );
      }
      // When neither XML nor the theme named a font, a lookup with defStyle and CustomButton as
      // default style supplies it; this runs only for a positive style.
      if ( this.ttfName == null && defStyle > 0 )
      {
         final int[] attrsTo = R.styleable.FontWidget;
         TypedArray b = context.obtainStyledAttributes( attrs, attrsTo, defStyle, R.style.CustomButton );
         this.ttfName = b.getString( 6 );
         b.recycle();

      }
      if ( viewScale == 1f )
      {
         viewScale = a.getFloat( 7, 1f );
      }

      final ResourceManager mgr = ResourceManager.Instance();
      int altColorRes = -1;
      int normalColorVal = -1;
      boolean needsColorState = false;
      boolean gotColors = false;
      // Colors are resolved only when a ResourceManager exists and enables alternative colors;
      // otherwise gotColors stays false and no alternative color is applied at the end.
      if ( mgr != null && ResourceManager.Instance().useAlternativeColors() )
      {
         Integer altColorId = null;

         Resources res = context.getResources();

         int normalColorId = attrs == null ? -1 : attrs.getAttributeResourceValue( "http://schemas.android.com/apk/res/android", "textColor", -1 );
         // Only a resource whose type name is color counts here; any other type falls through to
         // the styled lookups.
         boolean gotNormalColor = normalColorId != -1 && res.getResourceTypeName( normalColorId ).equalsIgnoreCase( "color" );
         if ( gotNormalColor )
         {
            normalColorVal = res.getColor( normalColorId );
         }
         if ( !gotNormalColor )
         {
            altColorId = GUIHelper.getStyleColor( a, 0, res );
            if ( altColorId != null )
            {
               normalColorVal = altColorId;
               gotNormalColor = true;
            }
         }
         // a color state list alone does not count as a found normal color
         if ( !gotNormalColor )
         {
            altColorId = GUIHelper.getStyleColorStateList( a, 0, res );
            if ( altColorId != null )
            {
               normalColorVal = altColorId;
               needsColorState = true;
            }
         }
         if ( !gotNormalColor )
         {
            // The same lookup with defStyle as the default style attribute covers colors that are
            // only set through that style.
            TypedArray c = context.obtainStyledAttributes( attrs, R.styleable.FontWidget, defStyle, 0 );
            altColorId = GUIHelper.getStyleColorStateList( c, 0, res );
            c.recycle();
            if ( altColorId != null )
            {
               normalColorVal = altColorId;
               needsColorState = true;
            }
         }

         // The flag is reset here, so from this point it describes only the alternative color, the
         // one later stored or applied as a color state list.
         needsColorState = false;
         altColorRes = attrs == null ? -1 : attrs.getAttributeResourceValue( "http://schemas.android.com/apk/res-auto", "textColor_2", -1 );
         boolean gotAltColor = altColorRes != -1 && res.getResourceTypeName( altColorRes ).equalsIgnoreCase( "color" );
         if ( gotAltColor )
         {
            // The id is replaced by its resolved color value, so altColorRes holds a resource id
            // only in the color state list branches below.
            altColorRes = res.getColor( altColorRes );
         }
         if ( !gotAltColor )
         {
            altColorId = GUIHelper.getStyleColor( a, 4, res );
            if ( altColorId != null )
            {
               gotAltColor = true;
               altColorRes = altColorId;
            }
         }
         if ( !gotAltColor )
         {
            altColorId = GUIHelper.getStyleColorStateList( a, 4, res );
            if ( altColorId != null )
            {
               altColorRes = altColorId;
               needsColorState = true;
               gotAltColor = true;
            }
         }
         if ( !gotAltColor )
         {
            TypedArray c = context.obtainStyledAttributes( attrs, R.styleable.FontWidget, defStyle, 0 );
            altColorId = GUIHelper.getStyleColorStateList( c, 4, res );
            c.recycle();
            if ( altColorId != null )
            {
               altColorRes = altColorId;
               needsColorState = true;
               gotAltColor = true;
            }
         }
         // Colors are stored for setUseAlternative only when both were found, while gotColors
         // below depends on the alternative color alone.
         if ( gotNormalColor && gotAltColor )
         {
            colorStateAvailable = needsColorState;

            swAltResId = altColorRes;
            swResId = normalColorVal;
         }
         gotColors = gotAltColor;
      }
      a.recycle();
      if ( allCaps )
      {
         setTransformationMethod( upperCaseTransformation );
      }
      // setFont may apply the global text color; under the alternative theme the alternative color
      // set below then takes its place.
      setFont( this.ttfName );
      if ( attrs != null )
      {
         String templateText = attrs.getAttributeValue( "http://schemas.android.com/apk/res-auto", "textTemplate" );
         if ( templateText != null )
         {
            // Measured after setFont so the template size reflects the final typeface; the height
            // spans the font's top to bottom metrics, not just the template's glyphs.
            float templateTextWidth = getPaint().measureText( templateText );
            Paint.FontMetrics metrics = getPaint().getFontMetrics();
            float height = metrics.bottom - metrics.top;
            templateWidth = ( int ) templateTextWidth;
            templateHeight = ( int ) height;
         }
      }
      if ( GUIHelper.isUseAlternativeColorTheme() && gotColors )
      {
         if ( !needsColorState )
         {
            super.setTextColor( altColorRes );
         }
         else
         {
            // In this branch altColorRes is a color state list resource id, so it is resolved
            // through the resources.
            super.setTextColor( this.getResources().getColorStateList( altColorRes ) );
         }
         invalidate();
      }
   }

   /**
    * Multiplies positive fixed width and height, all padding and all margins by scale, truncating
    * to int; a 40px height with scale 1.5 becomes 60. Negative sizes such as match_parent or
    * wrap_content stay unchanged.
    */
   private void updateScale( float scale )
   {
      if ( scale == 1f || resized )
      {
         return;
      }

      ViewGroup.MarginLayoutParams lp = ( ViewGroup.MarginLayoutParams ) getLayoutParams();
      if ( lp.height > 0 )
      {
         lp.height *= scale;
         resized = true;
      }
      if ( lp.width > 0 )
      {
         lp.width *= scale;
         resized = true;
      }
      float bottom = getPaddingBottom();
      float top = getPaddingTop();
      bottom *= scale;
      top *= scale;
      setPadding( ( int ) (getPaddingLeft() * scale), ( int ) top, ( int ) (getPaddingRight() * scale), ( int ) bottom );
      bottom = lp.bottomMargin;
      top = lp.topMargin;
      bottom *= scale;
      top *= scale;
      lp.setMargins( ( int ) (lp.leftMargin * scale), ( int ) top, ( int ) (lp.rightMargin * scale), ( int ) bottom );
      // When neither dimension was fixed, margins are changed on the existing params object
      // without setLayoutParams and resized stays false, so a later call scales padding and
      // margins again.
      if ( resized )
      {
         setLayoutParams( lp );
      }
   }

}
