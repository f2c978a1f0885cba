#!/bin/bash
# Starts one of the programs from the built tree (build first: mvn -q -DskipTests package).
# usage: ./run.sh cora.Main | cora.diff.Main | cora.trends.Main | cora.seovolatility.Main | cora.Get
cd "$(dirname "$0")"
exec java --module-path target/javafx --add-modules javafx.controls,javafx.fxml,javafx.web \
  -cp "target/classes:target/lib/*" "$@"
