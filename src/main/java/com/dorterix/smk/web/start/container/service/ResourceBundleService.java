/*
 * Loads one UTF-8 properties file from the classpath into a single shared instance and answers
 * string lookups by ResourceEnum key. initialize must run once before any getString call: it first
 * tries the file for the default locale's language, and only if that file is absent does it load
 * the base file, throwing if neither exists. Only one file is ever loaded, so a key missing from
 * the language file is not looked up in the base file. A second initialize and any getString
 * before initialize both throw IllegalStateException.
 */
package com.dorterix.smk.web.start.container.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Properties file based set of fixed application strings, loaded for the
 * default locale's language with a fallback to the default file.
 */
public class ResourceBundleService
{
    private static final Logger LOGGER = LoggerFactory.getLogger( ResourceBundleService.class );

    private static final ResourceBundleService INSTANCE = new ResourceBundleService();

    private final Properties properties = new Properties();

    /**
     * Set only after a file was loaded; getString refuses to work while false and initialize
     * refuses to run again once true.
     */
    private boolean initialized;

    /**
     * Private constructor to prevent direct instantiation.
     */
    private ResourceBundleService()
    {
    }

    public static ResourceBundleService getInstance()
    {
        return INSTANCE;
    }


    public void initialize()
        throws IOException
    {
        if ( initialized )
        {
            throw new IllegalStateException( ResourceBundleService.class.getName() + " is already initialized" );
        }

        // Try-with-resources accepts a null resource and simply skips closing it, which is why the
        // null check can sit inside the block.
        try (var selectedLanguageResource = getSelectedLanguageResource( Locale.getDefault() ))
        {
            if ( selectedLanguageResource != null )
            {
                loadProperties( selectedLanguageResource );
            }
            else
            {
                // Reached only when no language-specific file exists; a language file that exists
                // but lacks keys does not trigger this fallback.
                try (var defaultResource = getDefaultResource())
                {
                    if ( defaultResource != null )
                    {
                        loadProperties( defaultResource );
                    }
                    else
                    {
                        throw new IllegalStateException( "Fallback language file couldn't be loaded" );
                    }
                }
            }
        }
        initialized = true;
    }

    public String getString( final ResourceEnum re )
    {
        if ( !initialized )
        {
            throw new IllegalStateException( ResourceBundleService.class.getName() + " is not initialized" );
        }

        String key = re.getKey();

        // Checked explicitly so a missing key yields the visible placeholder below instead of a
        // null label or URL.
        if ( !properties.containsKey( key ) )
        {
            LOGGER.error( "Couldn't find resource key '{}' for locale {}", key, Locale.getDefault().toLanguageTag() );

            return "<undefined>";
        }

        return properties.getProperty( key );
    }

    private void loadProperties( final InputStreamReader reader )
        throws IOException
    {
        properties.load( reader );
    }

    private InputStreamReader getDefaultResource()
    {
        // A null locale makes getResourceName leave out the language suffix, producing the base
        // file name.
        return getSelectedLanguageResource( null );
    }

    private InputStreamReader getSelectedLanguageResource( final Locale locale )
    {
        // Resolved by the class loader, so the name is relative to the classpath root and carries
        // no leading slash.
        InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream( getResourceName( locale ) );
        return resourceAsStream != null ?
            new InputStreamReader( resourceAsStream, StandardCharsets.UTF_8 ) : null;
    }

    /**
     * Example: a default locale of de_AT gives "i18n/strings_de.properties"; only the language is
     * used and the country is ignored, while a null locale gives "i18n/strings.properties".
     */
    private String getResourceName( final Locale locale )
    {
        String base = "i18n/strings";
        String extension = ".properties";

        String resourceName = base;

        if ( locale != null )
        {
            resourceName += "_" + locale.getLanguage();
        }

        resourceName += extension;

        return resourceName;
    }
}
