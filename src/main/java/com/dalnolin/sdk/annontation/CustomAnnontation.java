/*
 * Binds views to fields by reflection. For each field carrying FindView or FindViewArray, it finds
 * the view or views by id and can apply a text size in dip, a text colour, a visibility and a
 * click listener, then stores the result in the field. Lookups go through the given root view when
 * one is passed; otherwise they go through getType on the context, which handles an Activity, View
 * or Dialog and gives null for anything else. The constructors only choose which fields to scan
 * and hand them to initAnonnotation.
 */
package com.dalnolin.sdk.annontation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class CustomAnnontation
{
    public CustomAnnontation(Context context, Object obj, View view)
    {
        initAnonnotation(context, obj, view, obj.getClass().getDeclaredFields());
    }


    /**
     * With parent true, only the direct superclass's declared fields are scanned, so fields
     * declared in the object's own class are left alone.
     */
    public CustomAnnontation(Context context, Object obj, View view, boolean parent)
    {
        initAnonnotation(context, obj, view, (!parent) ? obj.getClass().getDeclaredFields() : obj.getClass().getSuperclass().getDeclaredFields());
    }


    /**
     * Returns null for a context that is none of the three types, which makes the lookup skip that
     * field.
     */
    private View getType(Object obj, int id)
    {
        if (obj instanceof Activity)
        {
            return ((Activity) obj).findViewById(id);
        } else if (obj instanceof View)
        {
            return ((View) obj).findViewById(id);
        } else if (obj instanceof Dialog)
        {
            return ((Dialog) obj).findViewById(id);
        }

        return null;
    }


    /**
     * Fields with neither annotation are skipped. Errors from setting a listener or writing a
     * field are printed, and the loop carries on with the next annotation.
     */
    public void initAnonnotation(Context context, Object obj, View view, Field[] fields)
	{
        int id = 0;
        View _view = null;

        for (Field field : fields)
        {
            for (Annotation a : field.getAnnotations())
            {
                if (a instanceof CustomAnnontationInterface.FindView)
                {
                    CustomAnnontationInterface.FindView annontation = field.getAnnotation(CustomAnnontationInterface.FindView.class);
                    if (annontation != null)
                    {
                        id = annontation.id();
                        if (id == 0)
                        {
                            // no explicit id: look the view up by the field name
                            id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
                        }

                        // An id that is still 0 after the name lookup means no such resource
                        // exists, so the field is left unchanged.
                        if (id != 0)
						{
							_view = (view != null) ? view.findViewById(id) : getType(context, id);
							if (_view != null)
							{
                                // The defaults (textsize 0, empty textcolor, visible -1, blank
                                // click) each mean that property is left as it is.
                                if (annontation.textsize() > 0)
								{
                                    if (_view instanceof TextView)
									{
                                        ((TextView) _view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, annontation.textsize());
									} else if (_view instanceof Button)
									{
                                        ((Button) _view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, annontation.textsize());
									} else if (_view instanceof EditText)
									{
                                        ((EditText) _view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, annontation.textsize());
									}
								}

                                // Color.parseColor throws IllegalArgumentException for a colour
                                // string it cannot read; that is not caught here, so it ends the
                                // whole binding.
                                if (annontation.textcolor().length() > 0)
								{
                                    if (_view instanceof TextView)
									{
                                        ((TextView) _view).setTextColor(Color.parseColor(annontation.textcolor()));
									} else if (_view instanceof Button)
									{
                                        ((Button) _view).setTextColor(Color.parseColor(annontation.textcolor()));
									} else if (_view instanceof EditText)
									{
                                        ((EditText) _view).setTextColor(Color.parseColor(annontation.textcolor()));
									}
								}

                                // Only View.VISIBLE, INVISIBLE and GONE are applied; any other
                                // non-negative value is ignored.
                                if (annontation.visible() > -1)
								{
                                    switch (annontation.visible())
									{
										case View.VISIBLE:
                                            _view.setVisibility(View.VISIBLE);
                                            break;
										case View.INVISIBLE:
                                            _view.setVisibility(View.INVISIBLE);
                                            break;
										case View.GONE:
                                            _view.setVisibility(View.GONE);
                                            break;
                                    }

								}

                                if (annontation.click().trim().length() > 0)
								{
                                    // "this" means obj itself must implement View.OnClickListener,
                                    // and a ClassCastException there is not caught. Any other name
                                    // is read with getField, which only sees public fields, so a
                                    // private or absent field is just logged.
                                    if (!annontation.click().equals("this"))
									{
										try
										{

                                            _view.setOnClickListener((View.OnClickListener) obj.getClass().getField(annontation.click()).get(obj));
										} catch (Exception e)
										{
											e.printStackTrace();
										}
									} else
									{
                                        _view.setOnClickListener((View.OnClickListener) obj);
									}
								}

                                try
								{
                                    // setAccessible lets a private field be written; the field is
                                    // set only when a view was found, so a missing view leaves the
                                    // field's previous value.
                                    field.setAccessible(true);
                                    field.set(obj, _view);
								} catch (Exception e)
								{
									e.printStackTrace();
								}

							}
						}
					}
				}

                if (a instanceof CustomAnnontationInterface.FindViewArray)
				{
                    View[] views;
                    CustomAnnontationInterface.FindViewArray annontation = field.getAnnotation(CustomAnnontationInterface.FindViewArray.class);
                    if (annontation != null)
					{
                        int[] ids = annontation.ids();
                        // The array has one slot per id, in order; a slot stays null when its view
                        // is not found, and the array is still stored.
                        views = new View[ids.length];

                        if (ids.length > 0)
						{
                            int i = 0;
                            for (int resid : ids)
							{
                                // Unlike FindView, there is no fallback by field name, so each
                                // entry must be a resource id.
                                _view = (view != null) ? view.findViewById(resid) : getType(context, resid);
                                views[i] = _view;

                                if (views[i] != null)
								{
                                    if (annontation.textsize() > 0)
									{
                                        if (views[i] instanceof TextView)
										{
                                            ((TextView) views[i]).setTextSize(TypedValue.COMPLEX_UNIT_DIP, annontation.textsize());
										} else if (views[i] instanceof Button)
										{
                                            ((Button) views[i]).setTextSize(TypedValue.COMPLEX_UNIT_DIP, annontation.textsize());
										} else if (views[i] instanceof EditText)
										{
                                            ((EditText) views[i]).setTextSize(TypedValue.COMPLEX_UNIT_DIP, annontation.textsize());
										}
									}

                                    if (annontation.textcolor().length() > 0)
									{
                                        if (views[i] instanceof TextView)
										{
                                            ((TextView) views[i]).setTextColor(Color.parseColor(annontation.textcolor()));
										} else if (views[i] instanceof Button)
										{
                                            ((Button) views[i]).setTextColor(Color.parseColor(annontation.textcolor()));
										} else if (views[i] instanceof EditText)
										{
                                            ((EditText) views[i]).setTextColor(Color.parseColor(annontation.textcolor()));
										}
									}

                                    if (annontation.visible() > -1)
									{
                                        switch (annontation.visible())
										{
											case View.VISIBLE:
                                                views[i].setVisibility(View.VISIBLE);
                                                break;
											case View.INVISIBLE:
                                                views[i].setVisibility(View.INVISIBLE);
                                                break;
											case View.GONE:
                                                views[i].setVisibility(View.GONE);
                                                break;
                                        }

									}

                                    if (annontation.click().trim().length() > 0)
									{
                                        if (!annontation.click().equals("this"))
										{
											try
											{
                                                views[i].setOnClickListener((View.OnClickListener) obj.getClass().getField(annontation.click()).get(obj));
											} catch (Exception e)
											{
												e.printStackTrace();
											}
										} else
										{
                                            views[i].setOnClickListener((View.OnClickListener) obj);
										}
									}
								}

                                i++;
							}
						}

                        // The array is stored only when the field is declared as an array type; an
                        // empty ids list stores an empty array.
                        if (field.getType().isArray())
						{
							try
							{
                                field.setAccessible(true);
                                field.set(obj, views);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}

				}
			}
		}
	}
}
