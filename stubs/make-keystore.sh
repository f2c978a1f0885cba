#!/bin/sh
# Makes the TLS files of the stand-in (stubs/standin): stubs/standin.jks, the key and certificate the
# stand-in serves https with, for the https host names the program uses, and stubs/truststore.jks,
# which the program is given with -Djavax.net.ssl.trustStore=stubs/truststore.jks so that it trusts
# that certificate. Both are made fresh on each machine and are not committed.
set -e
cd "$(dirname "$0")"
rm -f standin.jks truststore.jks standin.cer
keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=serp-services.example, OU=stand-in" \
  -ext "SAN=dns:serp-services.example,dns:serp-service.example,dns:api.tools.example,dns:license-service.example,dns:www.testsite.example,dns:vendor.example,dns:media.vendor.example,dns:assets.example,dns:api.semrush.com,dns:www.spyfu.com,dns:api.wappalyzer.com,dns:api.textrazor.com" \
  -keystore standin.jks -storetype JKS -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore standin.jks -storepass changeit -file standin.cer
keytool -importcert -noprompt -alias standin -file standin.cer -keystore truststore.jks -storetype JKS -storepass changeit
rm -f standin.cer
